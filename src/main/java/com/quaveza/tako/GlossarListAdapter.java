/*
 * Supplies list rows for glossary entries whose keys are in mAl, looked up in the CookBook's
 * mGlossaries map, with an optional title row at position 0 when a title is given. mFilteredAl
 * holds the mAl indices currently shown. createFilter resets it to every index, and CL_Filter
 * replaces it with the indices whose titles match a search. Rows are built once and kept in
 * mViews, and decoded thumbnails are kept in mBitmapCache by glossary id, so scrolling reuses
 * both. Clicking a cached row's icon removes that entry from favourites and rebuilds the index
 * list and the row cache.
 */
package com.quaveza.tako;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class GlossarListAdapter extends BaseAdapter implements View.OnClickListener, Filterable {

    private Activity act;
    public ArrayList<String> mAl;
    /**
     * Holds the image name of the latest load attempt so the error log in getView can name it.
     */
    private String bmname = null;
    private Resources mR;
    public CookBook mBook;
    public ArrayList<Integer> mFilteredAl;
    public CL_Filter mFilter;
    private String mTitle;
    private boolean mSmallFont;
    private boolean mIsFav;
    /**
     * A load that returns null is stored as null, which get reports like a missing key, so that
     * image is tried again on the next row build.
     */
    private TreeMap<String, BitmapDrawable> mBitmapCache;
    /**
     * Built rows keyed by slot: 0 for the title, otherwise the mAl index plus the title offset.
     * convertView is never reused, so this map is the only row reuse.
     */
    private TreeMap<Integer, View> mViews;

    public GlossarListAdapter(Activity act, ArrayList<String> al, CookBook book,
	    String title, boolean smallfont, boolean isFav) {

	this.act = act;
	this.mAl = al;
	this.mBook = book;
	mR = this.act.getResources();
	this.mTitle = title;
	mSmallFont = smallfont;
	createFilter();
	mFilter = new CL_Filter(this);
	mIsFav = isFav;
	mBitmapCache = new TreeMap<String, BitmapDrawable>();
	mViews = new TreeMap<Integer, View>();
    }

    /**
     * Gives the identity list, e.g. three keys give [0, 1, 2], and an empty mAl gives an empty
     * list. The constructor calls it first because getCount and getView read mFilteredAl.
     */
    public void createFilter() {
	mFilteredAl = new ArrayList<Integer>();
	int i = 0;
	while (i <= mAl.size() - 1)
	    mFilteredAl.add(new Integer(i++));
    }

    @Override
    public int getCount() {

	// For example, 5 filtered entries plus a title give 6 rows.
	return mFilteredAl.size() + (mTitle != null ? 1 : 0);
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
	// Only the title row is disabled, and only when a title exists.
	return (mTitle == null || position > 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View retval = null;
	// Example with a title and a filter result of [4, 7, 9]: position 3 reads mFilteredAl[2], so i
	// is 9 and vidx is 10. The cache key follows the mAl index, not the position, so a built row
	// survives a change of filter.
	final int off = (mTitle == null ? 0 : 1);
	boolean isTitle = position == 0 && off == 1;
	final int i = isTitle ? 0 : mFilteredAl.get(position - off);
	final int vidx = isTitle ? 0 : i + off;

	if (mViews.containsKey(vidx)) {
	    retval = mViews.get(vidx);
	} else {
	    if (mTitle != null && position == 0) {
		TextView ctv = new TextView(act);
		ctv.setText(mTitle);
		ctv.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY,
			Typeface.BOLD));
		ctv.setTextColor(act.getResources().getColor(R.color.header));
		ctv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSmallFont ? 32
			: 48);
		ctv.setPadding(0, 0, 0, 0);
		ctv.setFocusable(false);
		TitleView tv = new TitleView(act, ctv);
		mViews.put(0, tv);
		retval = tv;
	    } else {
		GlossarListView sv = new GlossarListView(act);
		Glossary g = mBook.mGlossaries.get(mAl.get(i));
		BitmapDrawable bm = mBitmapCache.get(g.mId);
		if (bm == null) {
		    try {
			bmname = g.mImage;
			bm = getImage(bmname);
			mBitmapCache.put(g.mId, bm);
		    } catch (Exception e) {
			Log.e("Cookig", "Cant load " + bmname);
		    }
		}
		sv.mImageView.setImageDrawable(bm);
		String titleString = g.mTitle;
		// The change is for display only. The stored title keeps "Azzz", so CL_Filter still
		// matches against the raw title.
		if (g.mTitle.startsWith("Azzz"))
		    titleString = titleString.replace("Azzz", "Ä");
		sv.setT1(titleString);
		mViews.put(vidx, sv);
		retval = sv;
	    }
	}
	return retval;

    }

    @Override
    public void onClick(View v) {

	int id = 0;
	// Scans the cached rows for the one whose icon is the clicked view, skipping slot 0, the
	// title.
	for (int i : mViews.keySet()) {
	    if (i == 0)
		continue;
	    RecipeListView sv = (RecipeListView) mViews.get(i);
	    if (v == sv.mIcon) {
		id = i;
		break;
	    }
	}

	if (id != 0) {
	    // Subtracting one undoes the title offset added in getView, turning the slot back into the
	    // mAl index.
	    id--;
	    UI_Utilities.delFromFav(act, mAl.get(id));
	    mAl.remove(id);
	    createFilter();
	    // Removing an entry shifts every later index, so all rows cached under the old slots are
	    // dropped before the list is redrawn.
	    mViews = new TreeMap<Integer, View>();
	    notifyDataSetChanged();
	}
    }

    /**
     * Case-insensitive substring search on glossary titles; it stores matching mAl indices, which
     * replace the adapter's mFilteredAl when they are published on the UI thread.
     */
    class CL_Filter extends Filter {

	private GlossarListAdapter mGla;

	public CL_Filter(GlossarListAdapter gla) {
	    super();
	    mGla = gla;
	}

	@Override
	protected FilterResults performFiltering(CharSequence search) {
	    // Query and titles are both lower-cased, so the substring match ignores case, e.g. "tof"
	    // matches "Tofu".
	    search = search.toString().toLowerCase();

	    ArrayList<Integer> filteredAl = new ArrayList<Integer>();
	    int i = 0;
	    while (i < mAl.size()) {
		Glossary gt = mGla.mBook.mGlossaries.get(mGla.mAl.get(i));
		// Keys with no glossary in the map are skipped rather than matched.
		if (gt != null) {
		    String text = gt.mTitle.toLowerCase();
		    if (text.contains(search))
			filteredAl.add(new Integer(i));
		}
		i++;
	    }

	    FilterResults result = new FilterResults();
	    result.count = filteredAl.size();
	    result.values = filteredAl;
	    return result;
	}

	@Override
	protected void publishResults(CharSequence constraint,
		FilterResults results) {
	    // Filter delivers results on the UI thread. Swapping in the whole new list means getView
	    // never reads a partly built one.
	    mGla.mFilteredAl = (ArrayList<Integer>) results.values;
	    notifyDataSetChanged();
	}
    }

    @Override
    public Filter getFilter() {
	return mFilter;
    }

    @Override
    public void notifyDataSetChanged() {
	super.notifyDataSetChanged();
    }

    /**
     * Decodes in two passes: first only the bounds, then the pixels with a subsample for a 150 by
     * 100 target, so the full-size image is never loaded. Returns null if the asset can't be
     * opened or decoded.
     */
    BitmapDrawable getImage(String bmname) {
	BitmapDrawable bm = null;
	try {

	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    InputStream in = act.getAssets().open(bmname);
	    Bitmap tmpBitmap = BitmapFactory.decodeStream(in, null, options);
	    in.close();

	    options.inSampleSize = calculateInSampleSize(options, 150, 100);
	    options.inJustDecodeBounds = false;
	    in = act.getAssets().open(bmname);
	    tmpBitmap = BitmapFactory.decodeStream(in, null, options);
	    in.close();

	    bm = new BitmapDrawable(act.getResources(), tmpBitmap);
	} catch (Exception e) {
	    Log.w("Error", "Cant load " + bmname);
	}
	return bm;
    }

    /**
     * Doubles the factor while both halved sides, divided by it, still exceed the request. For
     * 1200x800 with 150x100 the halves are 600x400: the factor goes to 2, then 4, then 400/4 = 100
     * is not above 100, so the result is 4 and the image decodes at 300x200.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
	    int reqWidth, int reqHeight) {
	// Raw height and width of image
	final int height = options.outHeight;
	final int width = options.outWidth;
	int inSampleSize = 1;

	if (height > reqHeight || width > reqWidth) {

	    final int halfHeight = height / 2;
	    final int halfWidth = width / 2;

	    // Calculate the largest inSampleSize value that is a power of 2 and
	    // keeps both
	    // height and width larger than the requested height and width.
	    while ((halfHeight / inSampleSize) > reqHeight
		    && (halfWidth / inSampleSize) > reqWidth) {
		inSampleSize *= 2;
	    }
	}

	return inSampleSize;
    }
}
