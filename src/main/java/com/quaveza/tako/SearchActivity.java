package com.quaveza.tako;

import android.os.Bundle;

/**
 * The menu's search screen: the recipe list of every recipe, filtered by typing.
 */
public class SearchActivity extends RecipeListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These are set before super.onCreate, so the list screen it builds sees a search.
		getIntent().putExtra("Type", "Search");
		getIntent().putExtra("Size", "normal");
		super.onCreate(savedInstanceState);
	}
}
