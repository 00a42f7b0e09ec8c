/*
 * Shows the tip for one recipe, whose id arrives as the "Id" intent extra, as a list built by
 * TipAdapter, and passes menu choices to the shared menu handler.
 */
package com.quaveza.tako;

import android.app.ActionBar;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.quaveza.goveggielite.R;

public class TipActivity extends ListActivity {

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar(); 
		actionBar.setDisplayHomeAsUpEnabled(true);
		setTitle(getString(R.string.tip));
		
		ListView lv = getListView();
		lv.setBackgroundResource(R.drawable.app_background);
		// A transparent cache hint keeps the app background visible while the list scrolls.
		lv.setCacheColorHint(getResources().getColor(android.R.color.transparent));
		lv.setDividerHeight(0);
		setListAdapter(new TipAdapter(this, getIntent().getStringExtra("Id")));		
		
		// Scrolls so that row 1, the tip image, sits 100 pixels below the top of the list.
		lv.setSelectionFromTop(1, 100);
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pushed before dispatch so that handleMenu's stack clearing can finish this screen too;
		// every menu selection pushes it again.
		UI_Utilities.pushActivity(this);
		return UI_Utilities.handleMenu(this, item, UI_Utilities.Type.Tip, null);
	}  
}
