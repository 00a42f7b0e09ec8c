/*
 * Shows one recipe's details as a list. onCreate takes the recipe id from the "Id" extra, looks it
 * up in the shared CookBook, styles the ListView and hands the recipe to a RecipeAdapter that
 * builds every row. Menu choices are passed on together with that id.
 */
package com.quaveza.tako;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.quaveza.goveggielite.R;

public class RecipeActivity extends ListActivity {

	public RecipeAdapter mRa;
	public CookBook mBook;
	/**
	 * Kept as a field because onOptionsItemSelected needs it after onCreate has returned.
	 */
	public String mRid = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
 		actionBar.setDisplayHomeAsUpEnabled(true);
 		Recipe r;
 		setTitle(getString(R.string.recipe));
 		
		mBook = CookBook.getTheBook(this);

		/* These are the recipe details. They are made up of several graphics and texts. */
		Intent ri = getIntent();
		mRid = ri.getStringExtra("Id");
		// The adapter constructor reads this recipe's ingredient and step lists at once, so the id
		// must name an existing recipe.
		r = mBook.mRecipes.get(mRid);
		ListView lv = getListView();
		lv.setBackgroundResource(R.drawable.app_background);
		lv.setCacheColorHint(getResources().getColor(android.R.color.transparent));
		lv.setDivider(getResources()
		  .getDrawable(R.drawable.listview_divider));
		lv.setDividerHeight(1);		
		mRa = new RecipeAdapter(this, r, mBook);
		setListAdapter(mRa);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return UI_Utilities.handleMenu(this, item, UI_Utilities.Type.Recipe, mRid);
	}	
	

	
}
