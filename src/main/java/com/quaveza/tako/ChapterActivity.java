/*
 * Entry list of chapters: sets the long app title, lists each chapter's description with small
 * text and "chapter" images, and opens the recipe list for the tapped chapter. The rows are built
 * from the chapter key set in its iteration order, and onItemClick counts through that same key
 * set to recover the key. So both passes must see the same order. The activity registers itself
 * with UI_Utilities only once a chapter is opened or a menu item is chosen, not in onCreate.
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

public class ChapterActivity extends ListActivity implements
    AdapterView.OnItemClickListener {
	public CookBook mBook;
	public ChapterListAdapter mCla;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        UI_Utilities.isBuyIt(this);  
        
    	mBook = CookBook.getTheBook(this);
    	
    	setTitle(R.string.app_title_long);
    	    	
        ArrayList<String> al = new ArrayList<String>(); 
        Iterator<Integer> i = mBook.mChapters.keySet().iterator();
        
        while (i.hasNext()) al.add(mBook.mChapters.get(i.next()).mDesc);
        
        ListView lv = getListView();
        UI_Utilities.SetListViewBackground(this, lv);
        
        // Passing true selects the 16sp row text, and "chapter" makes row images load as
        // chapter1.jpg, chapter2.jpg and so on.
        mCla = new ChapterListAdapter(this, al, getResources().getString(R.string.chapter),"chapter",true);
        lv.setOnItemClickListener(this);
        setListAdapter(mCla);

    }
    
    public void onItemClick(AdapterView parent, View v, int position, long id) 
    {
    	// Row 0 is the title, whose id is 0. Everything else is shifted down by one into the
    	// filtered index list.
    	long index = id - 1;
    	if (index >= 0) {
    		int realrow = mCla.mFilteredAl.get((int)index);
    		int i = realrow;
    		Iterator<Integer> ig = mBook.mChapters.keySet().iterator();
    		int catid = 0;
    		// pick the key at position realrow
    		while(ig.hasNext()) {
    			catid = ig.next();
    			// Stops on the key at zero-based position realrow. For example, realrow 0 breaks
    			// on the first key.
    			if (i-- <= 0) break;
    		}
        		
    		Intent ri = new Intent(this, RecipeListActivity.class);
    		ri.putExtra("Type", "Chapter");
    		ri.putExtra("Id", catid);
    		// Unlike the category list, which sends "normal", this sends "small".
    		ri.putExtra("Size", "small");
    		startActivity(ri);
    		// Registers this activity after the recipe list has been started.
    		UI_Utilities.pushActivity(this);
    		
    	}
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        menu.removeItem(R.id.chapter);
        return true;
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) { 
        UI_Utilities.pushActivity(this);
        return UI_Utilities.handleMenu(this,item,UI_Utilities.Type.Chapter,null);
        
    }
    
}
