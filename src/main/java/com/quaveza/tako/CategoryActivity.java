/*
 * Shows the cookbook's category descriptions as a list below a title row and opens the recipe list
 * for the tapped category. onCreate fills the adapter in the iteration order of the category key
 * set. onItemClick walks that same key set to turn a row back into a category key, so the map must
 * iterate in the same order both times. The menu is the shared one without its chapter entry, and
 * menu handling is passed to UI_Utilities.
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

public class CategoryActivity extends ListActivity implements
    AdapterView.OnItemClickListener {
	public CookBook mBook;
	public ChapterListAdapter mCla;
	
    /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    UI_Utilities.pushActivity(this);
    
    mBook = CookBook.getTheBook(this);
    
    ArrayList<String> al = new ArrayList<String>(); 
    // The position of each description in this list is the position the click handler later counts
    // to in the key set.
    Iterator<Integer> i = mBook.mCategories.keySet().iterator();
    
    while (i.hasNext()) al.add(mBook.mCategories.get(i.next()).mDesc);
    
    ListView lv = getListView();
    UI_Utilities.SetListViewBackground(this, lv);

    mCla = new ChapterListAdapter(this, al, getResources().getString(R.string.category),"category",false);
    lv.setOnItemClickListener(this);
    setListAdapter(mCla);
    
  }
  
  public void onItemClick(AdapterView parent, View v, int position, long id) 
  {
       // The adapter's item id equals the row position, and row 0 is the title. Subtracting one
       // gives the index into the filtered rows, and the title itself yields -1 and is ignored.
       long index = id - 1;
   	if (index >= 0) {
   		// The filter can hide rows, so this maps the visible row back to its index in the
   		// unfiltered description list.
   		int realrow = mCla.mFilteredAl.get((int)index);
   		int i = realrow;
   		Iterator<Integer> ig = mBook.mCategories.keySet().iterator();
   		int catid = 0;
   		// pick the key at position realrow
   		while(ig.hasNext()) {
   			catid = ig.next();
   			// The post-decrement stops on the realrow-th key, counting from zero. For realrow 2,
   			// it passes 2 and 1 and breaks on the third key with i at 0.
   			if (i-- <= 0) break;
   		}
    		
   		Intent ri = new Intent(this, RecipeListActivity.class);
   		ri.putExtra("Type", "Category");
   		ri.putExtra("Id", catid);
	    ri.putExtra("Size", "normal");
   		startActivity(ri);
   	}
  }

  @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    
			MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    // Removes the chapter entry from the shared menu.
	    menu.removeItem(R.id.chapter);
	    
	    return true;
	}

  @Override
public boolean onOptionsItemSelected(MenuItem item) { 
      UI_Utilities.pushActivity(this);
      // Registers this activity with UI_Utilities before passing the selection to the shared
      // handler.
      return UI_Utilities.handleMenu(this,item,UI_Utilities.Type.Chapter,null);
}
}
