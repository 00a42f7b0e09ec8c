/*
 * Lists glossary entries sorted by title and opens a detail screen for the chosen one. doLoad
 * orders glossary ids by placing them in a TreeMap keyed by title, then either creates the adapter
 * or swaps its list and rebuilds its filter. A click maps the row through the adapter's filtered
 * indices to a glossary id and starts GlossaryDetailActivity with it.
 */
package com.quaveza.tako;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaveza.goveggielite.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class GlossarListActivity extends ListActivity implements AdapterView.OnItemClickListener
	{
	public CookBook mBook;

	private boolean mFavorites;
	public GlossarListAdapter mGla;
	private boolean mSearch;
	/**
	 * Static flag that onRestart checks together with mFavorites before reloading.
	 */
	public static boolean mFavDeleted = false;
	
	public void doLoad() {

		mBook = CookBook.getTheBook(this);
		
		// Never "small", so the adapter always receives false for that argument.
		String size = "xsmall";
		
		TreeMap<String, String> tm = new TreeMap<String, String>();
		mSearch = false;
		mFavorites = false;
	
		// sort glossary ids by title
		Iterator<String> iter = mBook.mGlossaries.keySet().iterator();
		while ( (iter != null) && (iter.hasNext()) ) { 

			Glossary g = mBook.mGlossaries.get(iter.next());
			// Keyed by title, so two entries with the same title collapse to one row, the later id
			// in id order winning.
			if (g != null) { tm.put(g.mTitle, g.mId); }
		}

		String filter = getString(R.string.glossary);
		
		ArrayList<String> al = new ArrayList<String>();
		iter = tm.keySet().iterator();
		while (iter.hasNext()) { al.add(tm.get(iter.next())); }
		
		// The first call builds the adapter; later calls reuse it so the list keeps its listener
		// and adapter.
		if (mGla == null) {
			
			ListView lv = getListView();
			UI_Utilities.SetListViewBackground(this, lv);
			mGla = new GlossarListAdapter(this, al, mBook, filter,  size.equals("small"), mFavorites);

			lv.setOnItemClickListener(this);
			setListAdapter(mGla);
			
		} else {
			
			mGla.mAl = al;
			// The filter is rebuilt because it indexes into the list just replaced.
			mGla.createFilter();
			mGla.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(getString(R.string.glossary));

		doLoad();
	}

	@Override
	public void onRestart() {
		
		super.onRestart();

		if (mFavorites && mFavDeleted) { doLoad(); }
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

		// first row is the header
		id--;
		
		if (id >= 0) {

			// The filtered index gives a position in mAl, and that gives the glossary id.
			String rid = mGla.mAl.get(mGla.mFilteredAl.get( (int)id));

			Intent ri = new Intent(this, GlossaryDetailActivity.class);
			ri.putExtra("Id", rid);

			this.startActivity(ri);
			UI_Utilities.pushActivity(this);
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        // Removes the menu entry for the glossary because this screen already is the glossary.
        menu.removeItem(R.id.glossary);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
		UI_Utilities.pushActivity(this);
    	
    	return UI_Utilities.handleMenu(this, item, UI_Utilities.Type.Glossary, null);
    }
}
