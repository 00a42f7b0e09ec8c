/*
 * Shows one glossary entry in full. The entry's id arrives as the "Id" intent extra and is looked
 * up in the shared CookBook, then its title, description and image fill the glossary_detail
 * layout. The image is decoded from assets in two passes with a subsample aimed at 500 by 500
 * pixels. A failed load leaves the image view as the layout defines it. Menu selections, including
 * the home-as-up button, go to UI_Utilities along with this screen's type and the entry id.
 */
package com.quaveza.tako;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaveza.goveggielite.R;

import java.io.InputStream;

public class GlossaryDetailActivity extends Activity {

    public CookBook mBook;
    public String mRid = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);
	setContentView(R.layout.glossary_detail);

	ActionBar actionBar = getActionBar();
	actionBar.setDisplayHomeAsUpEnabled(true);
	setTitle(getString(R.string.glossary));

	mBook = CookBook.getTheBook(this);
	mRid = this.getIntent().getStringExtra("Id");

	// The id must name a stored glossary; otherwise g is null and the next line throws.
	Glossary g = mBook.mGlossaries.get(mRid);
	BitmapDrawable bm = getImage(g.mImage);

	TextView titleTv = (TextView) findViewById(R.id.glossaryTitleTv);
	TextView textTv = (TextView) findViewById(R.id.glossaryTextTv);
	titleTv.setTypeface(Typeface
		.create(UI_Utilities.FONT_FAMILY, Typeface.BOLD));
	textTv.setTypeface(Typeface
		.create(UI_Utilities.FONT_FAMILY, Typeface.NORMAL));
	ImageView iv = (ImageView) findViewById(R.id.glossaryIv);

	String titleString = g.mTitle;
	// Same display rule as the list rows: "Azzz" in a title starting with it is shown as "Ä".
	if (g.mTitle.startsWith("Azzz"))
	    titleString = titleString.replace("Azzz", "Ä");

	titleTv.setText(titleString);
	textTv.setText(g.mDescr);
	if (bm != null)
	    iv.setImageDrawable(bm);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	UI_Utilities.pushActivity(this);
	return UI_Utilities.handleMenu(this, item,
		UI_Utilities.Type.GlossaryDetail, mRid);
    }

    BitmapDrawable getImage(String bmname) {
	BitmapDrawable bm = null;
	try {

	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    InputStream in = getAssets().open(bmname);
	    Bitmap tmpBitmap = BitmapFactory.decodeStream(in, null, options);
	    in.close();

	    // Example: a 2000x1500 asset has halves 1000x750, which exceed 500 on both sides, so the
	    // factor becomes 2. Then 750/2 = 375 is not above 500, so the image decodes at 1000x750.
	    options.inSampleSize = calculateInSampleSize(options, 500, 500);
	    options.inJustDecodeBounds = false;
	    in = getAssets().open(bmname);
	    tmpBitmap = BitmapFactory.decodeStream(in, null, options);
	    in.close();

	    bm = new BitmapDrawable(getResources(), tmpBitmap);
	} catch (Exception e) {
	    Log.e("GlossarDetail", "Cant load " + bmname);
	}
	return bm;
    }

    private int calculateInSampleSize(BitmapFactory.Options options,
	    int reqWidth, int reqHeight) {
	// Raw height and width of image
	final int height = options.outHeight;
	final int width = options.outWidth;
	int inSampleSize = 1;

	// Images already within 500 by 500 keep a factor of 1 and decode at full size.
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
