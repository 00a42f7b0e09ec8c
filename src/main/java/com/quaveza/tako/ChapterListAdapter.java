/*
 * Feeds a ListView with a non-clickable title row followed by one row per string in mAl, each with
 * an image loaded from the assets. mFilteredAl holds the mAl indices currently shown, in ascending
 * order, and row p (for p of 1 or more) shows mAl entry mFilteredAl[p-1]. The activities read
 * mFilteredAl directly to translate a clicked row. getFilter narrows mFilteredAl by a
 * case-insensitive substring search. Each built row view and each loaded image is cached for the
 * adapter's lifetime, so filtering only changes which cached rows are returned.
 */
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

public class ChapterListAdapter extends BaseAdapter implements Filterable {

    private Activity act;
    private String mTitle;
    private String mImgPrefix;
    private boolean mSmallFont;
    public ArrayList<String> mAl;
	/**
	 * Starts as every index from 0 to mAl.size()-1, so no row is hidden until a filter is
	 * published.
	 */
	public ArrayList<Integer> mFilteredAl;
    /**
     * Keyed by mAl index, so an image is read from the assets at most once per index when the load
     * succeeds.
     */
    private TreeMap<Integer,BitmapDrawable> mBitmapCache;
    private TreeMap<Integer,View> mViews;

    public ChapterListAdapter(Activity a,ArrayList<String> al, String title, String imgPrefix,boolean smallfont) {

        act = a;
        mAl = al;
        mTitle = title;
        mSmallFont = smallfont;

		mFilteredAl = new ArrayList<Integer>();
		
		for (int i = 0; i < al.size(); ++i) {
			mFilteredAl.add(new Integer(i));
		}
		       
        mImgPrefix = imgPrefix;
        mBitmapCache = new TreeMap<Integer,BitmapDrawable>();
        mViews = new TreeMap<Integer,View>();
        
    }

    public int getCount() {

        // Adds one for the title row, so an empty filter result still shows the title.
        return mFilteredAl.size() + 1;

    }

    public Object getItem(int position) {

        return position;

    }

    public long getItemId(int position) {

        // The row position doubles as the id, which the activities use to subtract the title row.
        return position;

    }

    @Override
	public boolean isEnabled (int position) {
    	// Disables the title row so it cannot be selected.
    	return position > 0;
   	}

    public View getView(int position, View convertView, ViewGroup parent) {

    	View w = null;
    	
    	// Each row's view is built once and kept for the adapter's lifetime under its index in mAl
    	// plus one, so a filtered row keeps its own view; convertView is not used.
    	int key = position == 0 ? 0 : mFilteredAl.get(position - 1) + 1;
    	if (mViews.containsKey(key)) w = mViews.get(key);
    	else {
		    if (position == 0) {
		    	
		    	TextView hdr  = new TextView(act);
		        hdr.setText(mTitle);

		        hdr.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY, Typeface.BOLD));
		        hdr.setTextColor(act.getResources().getColor(R.color.header));
		    	
		    	hdr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
		    	hdr.setPadding(0, 0, 0, 0);
		    	hdr.setFocusable(false);

		    	TitleView ctv = new TitleView(act,hdr);
				// position is 0 here, so the title view is cached under key 0, which no data row
				// uses.
				mViews.put(position, ctv);
				w = ctv;
		    	
		    } else {
		    	int realrow = mFilteredAl.get(position - 1);
		    	ChapterListView sv = new ChapterListView(act,mSmallFont);
		    	String bmname = null;
		    	BitmapDrawable bm =  mBitmapCache.get(realrow);
		    	if (bm == null) {
		    		try {
			    		// The asset number is one-based. For example, realrow 2 with the prefix
			    		// "chapter" opens chapter3.jpg.
			    		bmname = mImgPrefix + (realrow + 1) + ".jpg";
			    		InputStream ims = act.getAssets().open(bmname);
			    		// load image as Drawable
			    		bm = new BitmapDrawable(ims);
			    		ims.close();
			    		// Scales the image for the display density chosen by UI_Utilities.
			    		bm.setTargetDensity(UI_Utilities.densityBitmap(act));
		
			       		mBitmapCache.put(realrow,bm);
		    		
		    		} catch(Exception e) {
		    			// On a failed load the image stays null, nothing is cached, the row is
		    			// built with no image, and the load is not retried for that row because
		    			// its view is cached.
		    			Log.e("Cookig", "Cant load " + bmname);
		    		}
		    		
		    	}
		    	
		    	sv.setDrawable(bm);
		    	sv.setTitle(mAl.get(realrow));
		    	
		    	mViews.put(key, sv);
		    	w = sv;	 
		    	
		    } // of else
		} // of else


        return w;

    }
    
	@Override
	public Filter getFilter() {
		
		return new CL_Filter(this);
	}
	
	class CL_Filter extends Filter {
		private ChapterListAdapter parent;
		public CL_Filter(ChapterListAdapter adapter) {
			parent = adapter;
		}

		@Override
		protected Filter.FilterResults performFiltering(CharSequence constraint) {
			// Lower-cases both the query and each entry, so the match ignores case. An empty query
			// matches every entry.
			String q = constraint.toString().toLowerCase();
			ArrayList<Integer> result = new ArrayList<Integer>();
			
			for (int i = 0; i < mAl.size(); ++i) {
				// Scanning in index order keeps the result ascending, matching the order of the
				// unfiltered list.
				if (parent.mAl.get(i).toLowerCase().contains(q)) result.add(new Integer(i));
			}
			Filter.FilterResults fr = new Filter.FilterResults();
			fr.count = result.size();
			fr.values = result;
			// The adapter's mapping is replaced in publishResults, on the UI thread.
			return fr;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				Filter.FilterResults results) {
			parent.mFilteredAl = (ArrayList<Integer>) results.values;
			if (results.count > 0) {
				ChapterListAdapter.this.notifyDataSetChanged();
			} else {
				// With no match, the adapter reports its data invalidated, although the title row
				// is still counted.
				ChapterListAdapter.this.notifyDataSetInvalidated();
			}
		}
		
	}

}
