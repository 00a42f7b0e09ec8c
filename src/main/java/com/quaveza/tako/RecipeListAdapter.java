package com.quaveza.tako;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.quaveza.goveggielite.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * List adapter for recipes: row 0 is the title row; every other row shows the recipe whose id
 * mAl holds at the index that mFilteredAl gives for that row.
 */
public class RecipeListAdapter extends BaseAdapter implements View.OnClickListener, Filterable {

    private Activity act;
    public ArrayList<String> mAl;
    public CookBook mBook;
    public ArrayList<Integer> mFilteredAl;
    private String mTitle;
    private boolean mSmallFont;
    private boolean mIsFav;
    private TitleView mTitleView;
    private TreeMap<String, RecipeListView> mViews;

    public RecipeListAdapter(Activity act, ArrayList<String> al, CookBook book,
	    String title, boolean smallfont, boolean isFav) {

	this.act = act;
	this.mAl = al;
	this.mBook = book;
	this.mTitle = title;
	mSmallFont = smallfont;
	mIsFav = isFav;
	mViews = new TreeMap<String, RecipeListView>();
	createFilter();
    }

    /**
     * Rebuilds mFilteredAl as the identity mapping 0..mAl.size()-1, so every recipe shows.
     */
    public void createFilter() {
	mFilteredAl = new ArrayList<Integer>();
	for (int i = 0; i < mAl.size(); i++)
	    mFilteredAl.add(i);
    }

    @Override
    public int getCount() {
	// The extra row is the title at position 0, so an empty list still has a count of 1.
	return mFilteredAl.size() + 1;
    }

    @Override
    public Object getItem(int position) {
	return position;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public boolean isEnabled(int position) {
	// The title row cannot be selected.
	return position > 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	if (position == 0) {
	    // The title row is built once and returned on every call for position 0.
	    if (mTitleView == null) {
		TextView ctv = new TextView(act);
		ctv.setText(mTitle);
		ctv.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY,
			Typeface.BOLD));
		ctv.setTextColor(act.getResources().getColor(R.color.header));
		ctv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSmallFont ? 32
			: 48);
		ctv.setPadding(0, 0, 0, 0);
		ctv.setFocusable(false);
		mTitleView = new TitleView(act, ctv);
	    }
	    return mTitleView;
	}

	// Rows are cached by recipe id, so a row keeps its view when the filter or a new list moves it.
	String rid = mAl.get(mFilteredAl.get(position - 1));
	// Recipe rows are counted from 1, so mFilteredAl.get(position - 1) skips the title row.
	RecipeListView sv = mViews.get(rid);
	if (sv == null) {
	    Recipe r = mBook.mRecipes.get(rid);
	    sv = new RecipeListView(act);
	    try {
		// If the thumbnail asset cannot be opened, this only logs, and the row still gets its
		// texts and is cached.
		InputStream in = act.getAssets().open(r.mThumbnail);
		sv.mImageView.setImageDrawable(new BitmapDrawable(act.getResources(), in));
		in.close();
	    } catch (Exception e) {
		Log.e("Cookig", "Cant load " + r.mThumbnail);
	    }
	    sv.setT1(r.mTitle);
	    sv.setT3(r.mSubtitle);
	    // Only favourites rows get the delete icon and this listener. Other lists leave mIcon
	    // without a drawable.
	    if (mIsFav) {
		sv.mIcon.setImageDrawable(act.getResources().getDrawable(
			R.drawable.delete2));
		sv.mIcon.setOnClickListener(this);
	    }
	    mViews.put(rid, sv);
	}
	return sv;
    }

    /**
     * The delete icon of a favourites row: removes that favourite and its row.
     */
    @Override
    public void onClick(View v) {
	// The tapped icon is found by identity among the cached rows, so only a row built by getView
	// can match.
	for (String rid : mViews.keySet()) {
	    if (v == mViews.get(rid).mIcon) {
		UI_Utilities.delFromFav(act, rid);
		// This removes by value, the recipe id, not by index.
		mAl.remove(rid);
		mViews.remove(rid);
		// The indices in mFilteredAl point into mAl, so they must be rebuilt after the removal.
		// This also drops any typed filter.
		createFilter();
		notifyDataSetChanged();
		// Leaving at once is required: mViews has just changed, and taking the next key would
		// throw ConcurrentModificationException.
		break;
	    }
	}
    }

    @Override
    public Filter getFilter() {
	return new CL_Filter();
    }

    /**
     * Keeps the recipes whose title or ingredients hold the typed text, case ignored.
     */
    class CL_Filter extends Filter {

	@Override
	protected FilterResults performFiltering(CharSequence search) {
	    // This may run on a worker thread, so it builds a new list and leaves mFilteredAl alone.
	    // Empty text matches every recipe.
	    String text = search.toString().toLowerCase();
	    ArrayList<Integer> filteredAl = new ArrayList<Integer>();
	    for (int i = 0; i < mAl.size(); i++) {
		Recipe r = mBook.mRecipes.get(mAl.get(i));
		// mAllLowerCaseIngredients is already lower case, with each ingredient ending in ";". So
		// "TOFU" becomes "tofu", and a text holding ";" can match across two ingredients.
		if (r.mTitle.toLowerCase().contains(text)
			|| r.mAllLowerCaseIngredients.contains(text))
		    filteredAl.add(i);
	    }

	    FilterResults result = new FilterResults();
	    result.count = filteredAl.size();
	    result.values = filteredAl;
	    return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint,
		FilterResults results) {
	    // The published indices refer to mAl as it was when the filtering ran.
	    mFilteredAl = (ArrayList<Integer>) results.values;
	    notifyDataSetChanged();
	}
    }
}
