/*
 * Lists recipes from a category, a chapter, a search or the favorites, chosen by the "Type" extra.
 * doLoad gathers recipe ids from that source, sorts them by title and hands them to a
 * RecipeListAdapter. The adapter is created on the first load and refilled on later loads. Tapping
 * a row opens RecipeActivity, or in a lite package the store page for recipes not marked free. The
 * static mFavDeleted flag lets a favorites list reload on restart.
 */
package com.quaveza.tako;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaveza.goveggielite.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

/* This class is the activity which shows the filtered list of recipes. See it for the
different behaviour based on the calling activity */

public class RecipeListActivity extends ListActivity implements
		android.widget.AdapterView.OnItemClickListener {

	private boolean mFavorites;
	private boolean mSearch;
	/**
	 * Static, so it is shared by every instance. Cleared when favorites load; onRestart reloads
	 * the list while it is true.
	 */
	public static boolean mFavDeleted = false;
	public CookBook mBook;
	public RecipeListAdapter mRla;

	public void doLoad() {
 		ActionBar actionBar = getActionBar();
 		actionBar.setDisplayHomeAsUpEnabled(true);

		/* Get the corresponding recipes for the given category */
		mBook = CookBook.getTheBook(this);
		
		Intent ri = getIntent();
		String type = ri.getStringExtra("Type");
		String size = ri.getStringExtra("Size");
		// Index into the category or chapter collection. Defaults to 0 when the extra is absent.
		int id = ri.getIntExtra("Id", 0);
		TreeMap<String, String> tm = new TreeMap<String, String>();
		Category cat = null;
		mSearch = false;
		mFavorites = false;
		
		// Type must be present, since equals is called on it. "Search" sets no title here.
		if (type.equals("Category"))
		{
			cat = mBook.mCategories.get(id);
			setTitle(getString(R.string.category));
		}
		else if (type.equals("Chapter"))
		{
			cat = mBook.mChapters.get(id);
			setTitle(getString(R.string.chapter));
		}
		else if (type.equals("Search"))
			mSearch = true;
		else if (type.equals("Favorites"))
		{
			mFavorites = true;
			setTitle(getString(R.string.favorites));
		}

		
		String title = null;
		Iterator<String> it = null;
		if (cat == null)
		{
			if (mSearch)
			{
				// Search starts from every recipe id in the book.
				it = mBook.mRecipes.keySet().iterator();
				title = getResources().getString(R.string.search);
			}
		
			if (mFavorites)
			{
				// With no favorites loaded, the iterator stays null and the list comes out empty.
				if (UI_Utilities.mFavorites != null)
					it = UI_Utilities.mFavorites.iterator();
				title = getResources().getString(R.string.favorites);
				mFavDeleted = false;
			}
		}
		else
		{
			it = cat.mRecipes.keySet().iterator();
			title = cat.mDesc;
		}
		
		while (it!=null && it.hasNext()) {
			Recipe r = mBook.mRecipes.get(it.next());
			// Ids with no matching recipe are skipped.
			if (r != null)
				tm.put(r.mTitle, r.mId);
		}
		
		ArrayList<String> al = new ArrayList<String>();
		
		it = tm.keySet().iterator();
		while (it.hasNext())
			al.add(tm.get(it.next()));
		
		// First load creates and attaches the adapter. A reload from onRestart swaps in the new
		// ids, rebuilds the filter and refreshes the list.
		if (mRla == null)
		{
			ListView lv = getListView();
			UI_Utilities.SetListViewBackground(this, lv);
			mRla = new RecipeListAdapter(this, al, mBook, title, size.equals("small"), mFavorites);
			lv.setOnItemClickListener(this);
			setListAdapter(mRla);
		}
		else
		{
			mRla.mAl = al;
			mRla.createFilter();
			mRla.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UI_Utilities.loadPreferences(this);
 		doLoad();
	} 

	/* Reload the favorites list if a favorite was deleted in the meantime */
	@Override
	public void onRestart() {
		super.onRestart();
		if (mFavorites && mFavDeleted)
			doLoad();
	}
	
	/* Handle the selections */
	public void onItemClick(AdapterView parent, View v, int position, long id) {
	    // Row id 0 is ignored. Later rows map to index id-1 in mFilteredAl, which in turn gives
	    // the position in mAl.
	    id--;
		if (id >= 0)
		{
			int pos = mRla.mFilteredAl.get((int) id);
			String rid = mRla.mAl.get(pos);
			// In a lite package, recipes not marked free open the store page instead of the
			// recipe.
			if (getPackageName().contains("lite") && 
				!(mBook.mRecipes.get(rid).mFree) )
			{
	    		Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.quaveza.goveggie"));
		        startActivity(marketIntent); 						
			}
			else
			{
				Intent ri = new Intent(this,RecipeActivity.class);
				ri.putExtra("Id", rid);
				startActivity(ri);
				/* for a pushing transition */
				UI_Utilities.pushActivity(this);				
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		// Hides the menu entry for the screen already being shown.
		if (mFavorites)
			menu.removeItem(R.id.favorites);
		else if (mSearch)
			menu.removeItem(R.id.search);
		return (true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		/* for a pushing transition */
		UI_Utilities.pushActivity(this);		
		UI_Utilities.Type calledFrom;
		// Tells the shared menu handler which kind of list is current.
		if (mSearch)
			calledFrom = UI_Utilities.Type.Search;
		else if (mFavorites)
			calledFrom = UI_Utilities.Type.Favorites;
		else
			calledFrom = UI_Utilities.Type.RecipeList;
		return UI_Utilities.handleMenu(this, item, calledFrom, null);
	}
	


}
