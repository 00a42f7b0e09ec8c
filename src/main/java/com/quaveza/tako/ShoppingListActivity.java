/*
 * Builds a scrollable shopping list screen from recipe ids kept in preferences: onCreate loads the
 * id string, looks each recipe up in the CookBook and appends one view block per recipe (image,
 * title, delete button, servings line, ingredient rows) to a vertical layout. Each clickable view
 * carries a tag naming its recipe id and ingredient position, plus a numeric id computed from the
 * same values, so onClick can find both the view and the matching ViewData entry in listData.
 * Tapping an ingredient toggles its strikethrough and rewrites that recipe's crossed positions in
 * the "shoppingList" preferences file. Tapping a delete button removes the block, its crossed
 * entry and its id from the saved list.
 */
package com.quaveza.tako;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaveza.goveggielite.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ShoppingListActivity extends Activity implements View.OnClickListener {

	// file name for shopping list
	private static final String PREFS_FILE = "shoppingList";
	// preferences key
	private static final String PREFS_RECIPES = "recipes";
		
	/**
	 * A single span instance is created once and applied to every struck-through ingredient text,
	 * both when rows are rebuilt with their crossed state and when a row is toggled on click.
	 */
	private static final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
	
	/**
	 * Vertical root placed inside the ScrollView; the header, the empty-list text and every recipe
	 * block become its children, in that order.
	 */
	private LinearLayout parentLl;
	/**
	 * Hidden in onCreate when the saved id string is non-empty, and made visible again by
	 * showEmptyTv once the last recipe is deleted.
	 */
	private TextView emptyTv;
	
	// view data of each listed recipe
	private ArrayList<ViewData> listData;
	
	/**
	 * Semicolon-separated recipe ids as read at startup; it is only used to build the initial
	 * list, and later saves are rebuilt from listData instead.
	 */
	private String recipeIdString = "";
	
	private CookBook mBook;
	
	int displWidth = 2048;
	boolean landscape = false;
	int maxW = 313;
	/**
	 * These size fields hold pixel values, converted from dp constants in onCreate;
	 * recipeTopMargin is never assigned there and stays 0.
	 */
	int recipeTopMargin = 0;
	int recipeBottomMargin = 0;
	int actHeaderBottomMargin = 0;
	int titleLeftMargin = 0;
	int headerBottomMargin = 0;
	int headerRightMargin = 0;
	int containerTopMargin = 0;
	int containerLeftMargin = 0;
	int containerRightMargin = 0;
	int textViewHeight = 0;
	int textViewIncreasedHeight = 0;
	int delBtnHeight = 0;
	int ingredientMargins = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar;
		actionBar = getActionBar();
		// The up arrow arrives as a menu selection, so it goes through onOptionsItemSelected like
		// any other item.
		actionBar.setDisplayHomeAsUpEnabled(true);
		setTitle(getString(R.string.shoppingList));
		// read recipe ids from shared preferences
		recipeIdString = UI_Utilities.loadRecipes(this);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscape = true;
		}	
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		displWidth = displaymetrics.widthPixels;
		maxW = landscape ? displWidth/4 : displWidth/3;
		// get density for using dp- to px- conversion
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// dp-margins
		recipeBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, metrics);
		// applyDimension multiplies the dp value by the screen density, so at density 2.0 a 10 dp
		// margin becomes 20 px; the int cast drops any fraction.
		titleLeftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
		headerBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
		containerTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
		containerLeftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
		containerRightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
		textViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, metrics);
		textViewIncreasedHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);
		delBtnHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
		ingredientMargins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
		actHeaderBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
		// Recipes are looked up by id in this book, so both it and listData must exist before
		// addRecipes runs further down.
		mBook = CookBook.getTheBook(this);
		listData = new ArrayList<ViewData>();
		// parent linear layout: vertical direction
		parentLl = new LinearLayout(this);
		parentLl.setOrientation(LinearLayout.VERTICAL);
				
		// the activity header
		LinearLayout.LayoutParams actHeaderParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The same params object is reused for emptyTv, so both views get left and top margins of
		// containerLeftMargin and a bottom margin of actHeaderBottomMargin.
		actHeaderParams.setMargins(containerLeftMargin,containerLeftMargin,0,actHeaderBottomMargin);
				
		TextView actHeaderTv = new TextView(this);
		actHeaderTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
		actHeaderTv.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY, Typeface.BOLD));
		actHeaderTv.setTextColor(getResources().getColor(R.color.header));
		actHeaderTv.setText(getString(R.string.shoppingList));
		actHeaderTv.setLayoutParams(actHeaderParams);
		parentLl.addView(actHeaderTv);
		
		emptyTv = new TextView(this);
		emptyTv.setText(getString(R.string.shoppingListEmptyText));
		emptyTv.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY, Typeface.NORMAL));
		emptyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		if (recipeIdString.length() > 0) {
			emptyTv.setVisibility(View.GONE);
		}
		emptyTv.setLayoutParams(actHeaderParams);
		parentLl.addView(emptyTv);		
		// add the saved recipes
		if (recipeIdString.length() > 0) {
			// Recipe blocks are appended after emptyTv, so the empty text always sits directly
			// under the header.
			addRecipes();
		}
		
		ScrollView sv = new ScrollView(this);
		LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// fillViewport stretches parentLl to at least the visible height when its content is
		// shorter than the screen.
		sv.setFillViewport(true);
		sv.setLayoutParams(svParams);
		sv.setBackgroundResource(R.drawable.app_background);
		sv.addView(parentLl);
		
		setContentView(sv);		
		
	}

	@Override
	public void onClick(View v) {
		// addRecipeView gives every clickable view a tag of either "ing_<recipeId>_<position>" or
		// "del_<recipeId>"; a tag matching neither prefix falls through both branches and nothing
		// happens.
		String tagClicked = v.getTag().toString();	

		if (tagClicked.startsWith("ing_")) {
			// get id for clicked textview
			int idClicked = getIdByTag(tagClicked);
			// The view id is rebuilt from the tag with the same formula used when the row was
			// created; for example, tag "ing_7_3" gives 7*100+3+1 = 704.
			TextView tv = (TextView)findViewById(idClicked);
			String text = tv.getText().toString();
			// tag has pattern "ing_recipeId_ingredientPosition"
			String[] parts = tagClicked.split("_");
			// determine position of recipe in array
			int rPos = getRecipePosById(parts[1]);
			// The position stays the string taken from the tag, which matches the key form that
			// loadCrossed reads back from preferences.
			String iPos = parts[2];
			// is ingredient already crossed?
			if(listData.get(rPos).mCrossedIngredients.containsKey(iPos)	&& 
					(listData.get(rPos).mCrossedIngredients.get(iPos) == true)) {
				// remove strike through
				tv.setText(text);
				// Storing false rather than removing the key is enough, because saveCrossed only
				// writes positions mapped to true.
				listData.get(rPos).mCrossedIngredients.put(iPos,false);
			} else {
				// strike through
				tv.setText(text, TextView.BufferType.SPANNABLE);
				// The SPANNABLE buffer type is what lets getText be cast to Spannable; the span
				// covers the whole ingredient text.
				Spannable spannable = (Spannable) tv.getText();
				spannable.setSpan(STRIKE_THROUGH_SPAN, 0, text.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				listData.get(rPos).mCrossedIngredients.put(iPos, true);
			}
			// Every toggle rewrites the full crossed list for this recipe immediately, so the
			// state is kept when the screen is left.
			saveCrossed(rPos);  

		} else if (tagClicked.startsWith("del_")) {
			// the delete buttons tag has pattern "del_recipeId"
			// get position of recipe to be deleted
			String[] parts = tagClicked.split("_");
			// getRecipePosById returns 0 when no entry has this id.
			int rPos = getRecipePosById(parts[1]);
			// remove the view
			parentLl.removeView(listData.get(rPos).mView);
			// update preferences
			deleteCrossed(listData.get(rPos).mRecipeId);
			// The entry is removed only after its view and crossed key are gone, and before
			// saveRecipes, which rebuilds the saved id string from whatever is left in listData.
			listData.remove(rPos);
			saveRecipes();
			showEmptyTv();
		}
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// inflate menu resource
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		// disable shopping list item 
		menu.removeItem(R.id.shoppinglist);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The current activity is pushed first, then the item is passed to the shared handler
		// together with the ShoppingList type.
		UI_Utilities.pushActivity(ShoppingListActivity.this);
		return UI_Utilities.handleMenu(this, item, UI_Utilities.Type.ShoppingList, null);
	}	

	
	private void addRecipes() {
		// split the recipes string
        String[] myRecipeIds = null;
        try {
            // split drops trailing empty strings, so the trailing separator written by saveRecipes
            // adds no empty id: "3;7;" gives ["3", "7"].
            myRecipeIds = recipeIdString.split(";");
        } catch (Exception e) {
            e.printStackTrace();
        }
		// create data for each recipe
        if (myRecipeIds != null) {
			for (int i=0; i<myRecipeIds.length; i++) {
				// Ids are processed in saved order and listData is filled in the same order, so
				// on-screen block order, listData positions and the saved string stay aligned.
				Recipe r = mBook.mRecipes.get(myRecipeIds[i]);
				// load preferences content for recipe
				HashMap<String,Boolean> hm = loadCrossed(r.mId);
				// add the view
				LinearLayout view = addRecipeView(r, hm, i);
				// add the recipe id, the views and the ingredients
				ViewData vd = new ViewData(r.mId,view, hm);
				listData.add(vd);
			}
        }
	}

	// produces the recipe view and returns the LinearLayout containing it
	private LinearLayout addRecipeView(Recipe r, HashMap<String,Boolean> crossed, int rPos) {				
		int iNum = r.mIngredients.size();

		LinearLayout.LayoutParams vSpace = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
		vSpace.setMargins(headerBottomMargin, 0, 0, headerBottomMargin);
		
		// Header widths come from the weights: the image has weight 1 and the title column weight
		// 2, so on a 900 px row (before margins) the image gets about 300 px and the title column
		// 600 px.
		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT,1);
		LinearLayout.LayoutParams titleLlParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT,2);
		titleLlParams.gravity = Gravity.BOTTOM;
		titleLlParams.setMargins(titleLeftMargin,0,containerRightMargin,0);
		
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT );
		titleParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
		
		LinearLayout.LayoutParams delBtnParams = new LinearLayout.LayoutParams(
				delBtnHeight, delBtnHeight);
		// Places the delete button at the top right of the title column, with the title below it
		// pushed to the bottom.
		delBtnParams.gravity = Gravity.RIGHT | Gravity.TOP;
		
		LinearLayout.LayoutParams personenParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		personenParams.gravity = Gravity.CENTER_VERTICAL;
		
		LinearLayout.LayoutParams recipeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		recipeParams.setMargins(containerLeftMargin, recipeTopMargin, containerRightMargin, recipeBottomMargin);
			
		LinearLayout.LayoutParams ingredientParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		ingredientParams.setMargins(0, ingredientMargins, 0, ingredientMargins);
						
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		
		title.setText(r.mTitle);
		title.setLayoutParams(titleParams);
		title.setGravity(Gravity.BOTTOM);				
		title.setTextColor(getResources().getColor(R.color.listitem_header));
		title.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY, Typeface.NORMAL));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		
		ImageView iv = new ImageView(this);
		// get image
		BitmapDrawable bm = null;
		try {
			// The image name from the recipe is opened from assets; on any failure the stack trace
			// is printed and the image view is left without a drawable.
			InputStream in = getAssets().open(r.mImage);
			bm = new BitmapDrawable(getResources(), in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bm != null) {
			iv.setImageDrawable(bm);
		}
		iv.setLayoutParams(ivParams);
		// The minimum height is a raw 500 px, not converted from dp.
		iv.setMinimumHeight(500);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setAdjustViewBounds(true);
		
		// delete button
		ImageView delBtn = new ImageView(this);
		delBtn.setImageResource(R.drawable.delete2);
		delBtn.setTag("del_" + r.mId);
		// The delete button uses position -1, so recipe 7 gets id 700, just below its first
		// ingredient's id, 701.
		delBtn.setId(getIngredientId(Integer.parseInt(r.mId),-1));
		delBtn.setOnClickListener(ShoppingListActivity.this);
		delBtn.setLayoutParams(delBtnParams);
		
		// linear layout for title and delete button
		LinearLayout titleLl = new LinearLayout(this);
		titleLl.setOrientation(LinearLayout.VERTICAL);
		titleLl.addView(delBtn);
		titleLl.addView(title);
		titleLl.setLayoutParams(titleLlParams);

		// headerLl contains imageView and titleLl
		LinearLayout headerLl = new LinearLayout(this);
		headerLl.addView(iv);
		headerLl.addView(titleLl);
		headerLl.setGravity(Gravity.TOP);
		
		ll.addView(headerLl);
		
		// personen
		TextView personen = new TextView(this);
		personen.setText(r.mServes);
		personen.setLayoutParams(personenParams);
		personen.setMinHeight(textViewIncreasedHeight);
		personen.setGravity(Gravity.CENTER_VERTICAL);	
		personen.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY, Typeface.BOLD));
		personen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		ll.addView(personen);
				
		// add ingredients
		for (int i=0; i < iNum; i++) {
			TextView tv = new TextView(this);
			ll.addView(tv);
			tv.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY, Typeface.NORMAL));
			// Each ingredient entry is a semicolon-separated string, and only its third field is
			// displayed.
			String ingredient = r.mIngredients.get(i).split(";")[2];
			// is this ingredient crossed?
			if( crossed.containsKey(i+"") && (crossed.get(i+"") == true) ) {
				tv.setText(ingredient, TextView.BufferType.SPANNABLE);
				Spannable spannable = (Spannable) tv.getText();
				spannable.setSpan(STRIKE_THROUGH_SPAN, 0, ingredient.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				tv.setText(ingredient);
			}
			// tag = "ing_recipeId_ingredientPosition"
			String myTag = "ing_" + r.mId + "_" + i;
			tv.setTag(myTag);
			tv.setOnClickListener(ShoppingListActivity.this);
			// This id must match what getIdByTag computes from the tag, because onClick finds the
			// row through findViewById with that value.
			tv.setId(getIngredientId(Integer.parseInt(r.mId),i));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv.setLayoutParams(ingredientParams);
		}
		
		ll.setLayoutParams(recipeParams);
		// add to parent view
		parentLl.addView(ll);
		
		return ll;
	}

	private int getIngredientId(int rId, int i) {
		// Positions 0 to 98 map to rId*100+1 through rId*100+99; for example, recipe 12, position
		// 0 gives 1201.
		return rId * 100 + i + 1;
	}
	
	private int getIdByTag(String tag) {
		// Returns 0 when the tag cannot be split into a numeric recipe id and position.
		int id = 0;
		try {
			// tag is "ing_recipeId_ingredientPosition"
			String[] parts = tag.split("_");
			int rId = Integer.parseInt(parts[1]);
			int iPos = Integer.parseInt(parts[2]);
			id = getIngredientId(rId, iPos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return id;
	}
	
	private int getRecipePosById(String rId) {
		// Linear search by recipe id string; a miss returns 0, which looks the same as a match at
		// the first position.
		int pos = 0;
		for (int i=0; i<listData.size(); i++) {
			if (listData.get(i).mRecipeId.equals(rId)) {
				pos = i;
				break;
			}
		}
		return pos;
	
	}
	
	private HashMap<String,Boolean> loadCrossed(String recipeId) {
		// preference key:
		String prefName = "crossed_" + recipeId;
		// load preference
		SharedPreferences settings = getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		// A missing key reads as the empty string, which produces an empty map.
		String crossedStr = settings.getString(prefName, "");
		HashMap<String,Boolean> hashMap = new HashMap<String,Boolean>();
		// was there something saved before?
		if (crossedStr.length() > 0) {
			// A stored value of "0;3;" yields keys "0" and "3" mapped to true; any position not
			// listed counts as not crossed.
			String[] positions = crossedStr.split(";");
            for (int p=0; p<positions.length; p++) {
                hashMap.put(positions[p],true);
			}
            return hashMap;
		}
		return hashMap;
	}
	
	private void saveRecipes() {
		// save preferences: semicolon-separated list of recipe ids
		StringBuilder prefsString = new StringBuilder();
		// Every id gets a trailing ";", so ids 3 and 7 give "3;7;", which addRecipes splits back
		// into the same two ids; an empty list saves "".
		for (int r=0; r<listData.size(); r++) {
			// separator between Strings
			prefsString.append(listData.get(r).mRecipeId);
			prefsString.append(";");
		}
		UI_Utilities.saveRecipeString(this, prefsString.toString());
		
	}
	
	private void deleteCrossed(String recipeId) {
		// preference key:
		String key = "crossed_" + recipeId;
		// remove preference
		SharedPreferences settings = getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = settings.edit();
		spe.remove(key);
		// commit writes synchronously, so the key is gone before the click handler continues.
		spe.commit();
	}
	
	private void saveCrossed(int recipePos) {
		// save preferences: crossed out ingredients
		// which ingredients are crossed?
		HashMap<String,Boolean> crossed = listData.get(recipePos).mCrossedIngredients;
		String rId = listData.get(recipePos).mRecipeId;
		Iterator<Map.Entry<String,Boolean>> it = crossed.entrySet().iterator();
		StringBuilder prefsString = new StringBuilder();
	    while (it.hasNext()) {
	        Map.Entry<String,Boolean> pairs = it.next();
	        String pos = pairs.getKey();
	        // Only positions mapped to true are written, so un-crossed positions simply disappear
	        // from the stored string.
	        if (pairs.getValue() == true) {
	        	// boolean = true
	        	prefsString.append(pos);
	        	prefsString.append(";");
	        }
	    }
	    // save prefs
	    SharedPreferences settings = getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = settings.edit();
		// When nothing is crossed an empty string is stored, which loadCrossed treats the same as
		// no saved state.
		spe.putString("crossed_"+rId, prefsString.toString());
		spe.commit();
	}
	
	private void showEmptyTv() {
		// This method only ever shows the text; hiding it happens once, in onCreate.
		if (listData.size() == 0) {
			emptyTv.setVisibility(View.VISIBLE);
		}
	}
	
}
