/*
 * Builds the rows of one recipe's detail list by position. Rows 0 to 4 are fixed: title, subtitle
 * with favorite and shopping icons, servings and time, picture or slider, and the ingredients
 * header with its image. After them come one row per ingredient, the preparation header, and one
 * row per step. getView ignores convertView and builds a new view on every call. Asset images are
 * downsampled and cached by name in mImages. Taps on header icons reach this adapter's onClick,
 * which updates favorites or the shopping list, opens the tip screen or sends an email.
 */
package com.quaveza.tako;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaveza.goveggielite.R;

import java.io.InputStream;
import java.util.TreeMap;

/* This class is the adapter for RecipeActivity listview. See it for the various views */

public class RecipeAdapter extends BaseAdapter implements View.OnClickListener  {

    private Context mContext;
    private Resources mR;
    private Recipe mRecipe;
	/**
	 * Holds the most recent view built for each position, keyed by position.
	 */
	private TreeMap<Integer,View> mViews;
	int topMargin;
	private int mViewCount = 0;
	/**
	 * Position of the preparation header. Ingredient rows run from 5 up to one less than this
	 * value.
	 */
	private int mStepLimit = 0;
    private TreeMap<String,BitmapDrawable> mImages;
    /**
     * -1 means unset. It is filled once from the minimum width of the first image that loads.
     */
    private int bmWidth = -1;
    /**
     * These header fields are null until their rows are built, and are replaced on each rebuild.
     * onClick compares the clicked view against the current instances.
     */
    private DelimTextImageView mIngrHeader;
    private DelimTextImageView mStepsHeader;
    private AddToFavView mFavHeader;
    
    /**
     * Shared with getImage, which uses it as both the cache lookup result and the return value.
     */
    BitmapDrawable bm;

    // Constructor
    public RecipeAdapter(Context c, Recipe r, CookBook book) {
        mContext = c;
        mR = mContext.getResources();
        mRecipe = r;

        // 15 dp converted to pixels, used as the top margin above the ingredients and preparation
        // headers.
        topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                    mContext.getResources().getDisplayMetrics()); 

        // Example: 3 ingredients fill rows 5 to 7, so the preparation header sits at row 8.
        mStepLimit = mRecipe.mIngredients.size() + 5;
        // With mStepLimit 8 and 4 steps this gives 13 rows, with the steps at rows 9 to 12.
        mViewCount = mStepLimit + 1 + mRecipe.mSteps.size();
        mViews = new TreeMap<Integer,View>();
        mImages = new TreeMap<String,BitmapDrawable>();
    }

    // Get number of items in listview
    public int getCount() {
    	return mViewCount;
    }

    // Index 1, 4 and the preparation header are clickable. The rest is not.
    public boolean areAllItemsEnabled() {
    	return false;
    }
    
    public boolean isEnabled(int position) {
    	if (
    			position == 1 ||
    			position == 4 ||
    			position == mStepLimit)
    		return true;
    	else
    		return false;
    }
    
    // Get one particular item
    public Object getItem(int position) {
    	return position;
    }

    // The item id is the position
    public long getItemId(int position) {
    	return position;
    }

    // Main work
    public View getView(int position, View convertView, ViewGroup parent) {
    	View v = null;
    	
    	/* index 0: Title*/
    	if (position == 0) {
    		TextView tv = createTextView(mRecipe.mTitle, 28);
    		tv.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY, Typeface.BOLD));
    		tv.setTextColor(mContext.getResources().getColor(R.color.header));
    		tv.setPadding(20, 20, 20, 8);
    		v = tv;
    	}
    	
    	/* index 1: Subtitle with favorite and shopping list icons */
    	else if (position == 1) {
    		// Subtitles longer than 35 characters are wrapped to fit beside the two icons.
    		String val = mRecipe.mSubtitle;
    		if (val != null && val.length() > 35)
    			val = UI_Utilities.wrapString(val, 35);
			int imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26,
                    mContext.getResources().getDisplayMetrics()); 
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
    	    
			// Rebuilt each time row 1 is shown. The icons' listeners are this adapter, so onClick
			// must recognise them via mFavHeader.
			mFavHeader = new AddToFavView(mContext, 15, Typeface.NORMAL);
    		mFavHeader.mText.setText(val);
    		mFavHeader.mIcon.setOnClickListener(this);
    		mFavHeader.mIcon.setLayoutParams(params);
    		mFavHeader.mShoppingIcon.setOnClickListener(this);
    		
    		int id;
			
    		// The icon reflects the stored favorite state: filled if already a favorite, plus-sign
    		// otherwise.
    		if (UI_Utilities.isAFavorite(mContext, mRecipe.mId))
				id = R.drawable.favorit;
			else
				id = R.drawable.favorit_plus;
    		
    		mFavHeader.mIcon.setImageDrawable(mR.getDrawable(id));
    		
			imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                    mContext.getResources().getDisplayMetrics()); 
			params = new LinearLayout.LayoutParams(imageSize, imageSize);
    		
			int id2 = R.drawable.shoppinglist_plus;
			// The shopping list is stored as one string of ids, each followed by ';' (see
			// onClick), so membership is a substring test.
			if (UI_Utilities.loadRecipes(mContext).contains(mRecipe.mId))
				id2 = R.drawable.shoppinglist;
    		
    		mFavHeader.mShoppingIcon.setImageDrawable(mR.getDrawable(id2));
    		mFavHeader.mShoppingIcon.setLayoutParams(params);
    		v = mFavHeader;
    	}
    	
    	/* index 2: Portion and preparation time */
    	else if (position == 2) {
    		Delim3TextView dtv = new Delim3TextView(mContext, 15);
    		dtv.setT1(mRecipe.mServes);
    	    dtv.setT3(mRecipe.mTimeValue);
    		v = dtv;
    	}
    	
    	/* index 3: Image or slider */
    	else if (position == 3) {
    		// Names containing "_x.jpg" show as a single picture. Any other name opens a slider
    		// keyed by the text before the first '_', e.g. "soup_3.jpg" gives "soup".
    		if (mRecipe.mImage.contains("_x.jpg")) {
        		/* Index 3: Image size */
        	    BitmapDrawable auxBm = getImage(mRecipe.mImage);
        	    if (auxBm != null)
        	    {
        	    	if (bmWidth == -1)
        	    		bmWidth = auxBm.getMinimumWidth();
               		// Rescales the drawable for the density returned by densityBitmapMax, which
               		// changes its displayed size.
               		auxBm.setTargetDensity(UI_Utilities.densityBitmapMax(mContext));
        	    }
        	    ImageView iv = new ImageView(mContext);
        	    iv.setImageDrawable(auxBm);
        	    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        		   ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	    LinearLayout ll = new LinearLayout(mContext);
        	    iv.setLayoutParams(params);
        	    iv.setAdjustViewBounds(true);
        	    ll.addView(iv);
        	    v = ll;
    		}
    		else {
    			String imageName = mRecipe.mImage;
    			String[] imageParts = imageName.split("_");
        	    SliderImageView siv = new SliderImageView(mContext, imageParts[0]);
        	    v=siv;
    			
    		}
    	}
    	
    	/* index 4: Ingredients header and image */
    	else if (position == 4) {
    		LinearLayout ll = new LinearLayout(mContext);
    		ll.setOrientation(LinearLayout.VERTICAL);
    		AbsListView.LayoutParams llparams = new AbsListView.LayoutParams(
 			   ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    		ll.setLayoutParams(llparams);
    		LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(
  				   ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  		    // Applied to the header inside the vertical layout, so the space appears above the
  		    // header and not above the image.
  		    marginParams.setMargins(0, topMargin, 0, 0);
    		mIngrHeader = new DelimTextImageView(mContext, 15, Typeface.BOLD);
    		mIngrHeader.setText(mR.getString(R.string.ingredients));
    		mIngrHeader.mIcon.setOnClickListener(this);
    		mIngrHeader.mIcon.setImageDrawable(mR.getDrawable(R.drawable.mail));
    		mIngrHeader.setOnClickListener(this);
    		mIngrHeader.setLayoutParams(marginParams);
    		ll.addView(mIngrHeader);
    		BitmapDrawable auxBm = getImage(mRecipe.mIngredientsImage);
    		if (auxBm != null)
    		{
    			if (bmWidth == -1)
    				bmWidth = auxBm.getMinimumWidth();
    			auxBm.setTargetDensity(UI_Utilities.densityBitmapMax(mContext));
    		}
    		ImageView iv = new ImageView(mContext);
    		iv.setImageDrawable(auxBm);
    		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
    				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    		iv.setLayoutParams(params);
    		iv.setAdjustViewBounds(true);
    		ll.addView(iv);
    		v = ll;
    	}
    	
    	/* All ingredients */
    	else if ((position > 4) && (position < mStepLimit)) {
    		IngredientsView itv = new IngredientsView(mContext, 15);
    		// Each ingredient is a ';'-separated string, and only its third field is shown.
    		// Position p maps to ingredient p-5.
    		String []txt = mRecipe.mIngredients.get(position-5).split(";");
    		try {
    			if (txt[2] != null && txt[2].length() > 40) {
    				/* Long lines are wrapped only in portrait orientation */
    	    		if (mContext.getResources().getConfiguration().
    	    				orientation == Configuration.ORIENTATION_PORTRAIT)
    	    			txt[2] = UI_Utilities.wrapString(txt[2], 40);
    			}
    			itv.setText(txt[2]);
        		v = itv;
    		} catch (Exception e) {
    			Log.e("catch Exception here", "Message print here");

    		}

    		
    	}
    	
    	/* Preparation text */
    	else if (position == mStepLimit) {
  		    LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(
  				   ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  		    marginParams.setMargins(0, topMargin, 0, 0);
  		    mStepsHeader = new DelimTextImageView(mContext, 15, Typeface.BOLD);
    		mStepsHeader.setText(mR.getString(R.string.preparation));
    		// The info icon and the header click are wired only when a tip exists, so onClick has
    		// nothing to react to otherwise.
    		if (mRecipe.mTip != null)
    		{
    			int imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                        mContext.getResources().getDisplayMetrics()); 
    			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
	    		mStepsHeader.mIcon.setOnClickListener(this);
	    		mStepsHeader.mIcon.setImageDrawable(mR.getDrawable(R.drawable.info));
	    		mStepsHeader.mIcon.setLayoutParams(params);
	    		mStepsHeader.setOnClickListener(this);
    		}
    		mStepsHeader.setLayoutParams(marginParams);
    	    LinearLayout ll = new LinearLayout(mContext);
    	    ll.addView(mStepsHeader);
    	    v = ll;
    	}
    	
    	/* Preparation steps */
    	else {
    		// Example: with mStepLimit 8, position 9 gives step 0.
    		int nstep = position - (mStepLimit+1);
    		
    		if ( nstep  < mRecipe.mSteps.size())
    			v = stepView(mRecipe.mSteps.get(nstep));
    		else {
    			TextView tv = new TextView(mContext);
    			tv.setText("Schritt " + nstep);
    			v = tv;
    		}
    	}
	
		// Records the view just built, overwriting any earlier view stored for this position.
		mViews.put(position, v);
    	return v;
    }
	
    // Load images from assets
    BitmapDrawable getImage(String bmname) {
    	try {
       		/* If we already have it, return it */
       		bm = mImages.get(bmname);
       		if (bm != null)
       			return bm;
       		BitmapFactory.Options options = new BitmapFactory.Options();
       		// The first pass reads only the dimensions, without allocating pixels. The stream is
       		// then reopened, because that pass has consumed it.
       		options.inJustDecodeBounds = true;
       		InputStream in = mContext.getAssets().open(bmname);
       		BitmapFactory.decodeStream(in, null, options);
       		in.close();
       		
       		// Picks a power-of-two reduction aimed at 500 by 335 pixels, keeping memory use
       		// bounded for large assets.
       		options.inSampleSize = calculateInSampleSize(options, 500, 335);
       		options.inJustDecodeBounds = false;
       		in = mContext.getAssets().open(bmname);
       		Bitmap loadedBitmap = BitmapFactory.decodeStream(in, null, options);
       		in.close();
       		
       		bm = new BitmapDrawable(mContext.getResources(), loadedBitmap);
       		mImages.put(bmname, bm);
    	} catch (Exception e) {
    		Log.e("Cookig", "Cant load " + bmname);
    	}
		return bm;
    	
    }

    /**
     * Example: a 2000x1340 image halves to 1000x670. Factor 1 keeps both halves above 500x335, so
     * the factor doubles to 2. At 2, 670/2 = 335 is no longer above 335, so 2 is returned and the
     * image decodes at 1000x670. Images within 500x335 get 1.
     */
    private int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
    
    private TextView createTextView(String txt, int size) {
		TextView tv = new TextView(mContext);
		tv.setText(txt);
		// Size is in scaled pixels, so it follows the user's font-size setting.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		tv.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY, Typeface.NORMAL)); 
		tv.setTextColor(Color.BLACK);
		return tv;
    }
    
	public void onClick(View v) {
		// Branches are tested in this order. The null checks matter because a header exists only
		// after its row has been built.
		if (mFavHeader != null && v == mFavHeader.mIcon)
		{
			UI_Utilities.addToFav(mContext, mRecipe.mId);
			// This only adds a favorite. The icon switches to its filled form without re-reading
			// the stored state.
			mFavHeader.mIcon.setImageDrawable(mR.getDrawable(R.drawable.favorit));
		}
		else if (mFavHeader != null && v == mFavHeader.mShoppingIcon)
		{
			// The icon is set even if the id was already listed. The id is appended with its ';'
			// terminator, which the substring test in getView relies on.
			mFavHeader.mShoppingIcon.setImageDrawable(mR.getDrawable(R.drawable.shoppinglist));
			String recipes = UI_Utilities.loadRecipes(mContext);
			if (!recipes.contains(mRecipe.mId))
			{
				UI_Utilities.saveRecipeString(mContext, recipes + mRecipe.mId + ";");
				Toast.makeText(mContext, mContext.getString(R.string.shopAdded), Toast.LENGTH_SHORT).show();
			}
		}		
		else if (mStepsHeader != null && (v == mStepsHeader.mIcon || v == mStepsHeader))
		{
			// Headers built without a tip have no click listener, so this check only repeats the
			// condition used when they were wired.
			if (mRecipe.mTip != null)
			{
				Intent ri = new Intent(mContext,TipActivity.class);
				ri.putExtra("Id", mRecipe.mId);
				mContext.startActivity(ri);
			}
		}
		else if (mIngrHeader != null && (v == mIngrHeader.mIcon || v == mIngrHeader))
			UI_Utilities.sendEmail(mContext, mRecipe.mId);
	}
	
	private View stepView(Step step) {
    	LinearLayout ll = new LinearLayout(mContext);
    	ll.setOrientation(LinearLayout.VERTICAL);     	
    	// A step with no description yields a GONE, empty layout and loads no image.
    	if (step.mDesc == null || step.mDesc.length() <= 0) {
    		ll.setVisibility(View.GONE);
    	}
    	else {
	    	ImageView iv = new ImageView(mContext);
	    	BitmapDrawable auxBm = getImage(step.mImage);
	   		if (auxBm != null)
	   		{
	   	    	if (bmWidth == -1)
	   	        	bmWidth = auxBm.getMinimumWidth();
	       		auxBm.setTargetDensity(UI_Utilities.densityBitmapMax(mContext));
	   		}
	    	iv.setImageDrawable(auxBm);
	    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
		    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	 	    AbsListView.LayoutParams llparams = new AbsListView.LayoutParams(
				   ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	 	    iv.setLayoutParams(params);
	    	iv.setAdjustViewBounds(true);
	    	ll.addView(iv);
	 	    ll.setLayoutParams(llparams);
	    	TextView tv = createTextView(step.mDesc, 15);
	     	// The large bottom padding separates consecutive steps.
	     	tv.setPadding(20, 15, 20, 50);
	     	tv.setLineSpacing(0, 1.2f);
	    	ll.addView(tv);
    	}
    	
    	return ll;
    }


}
