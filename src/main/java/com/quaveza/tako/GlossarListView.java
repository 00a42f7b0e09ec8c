/*
 * Lays out one glossary row by hand. It places a fixed 288 by 192 pixel image area at the left, a
 * two-line title to its right at the top, a second text line at the bottom and a small icon at the
 * bottom right. onMeasure sizes the row from the wider text line plus the image area and margins,
 * and onLayout places each child at absolute pixel positions from that measured size. The
 * constructor reads the orientation and display width and needs an Activity as its context.
 */
package com.quaveza.tako;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaveza.goveggielite.R;

public class GlossarListView extends AbsoluteLayout {

    public ImageView mImageView;
    private TextView mT1, mT3;
    final int pad = 5, margin = 20;
    private LinearLayout ll;
    private Context mContext;
    public ImageView mIcon;

    int displWidth = 2048, imageWidth = 313, imageHeight = 313;
    boolean landscape = false;
    int maxW = 300;

    public GlossarListView(Context context) {
	super(context);
	mContext = context;
	mImageView = new ImageView(context);
	mIcon = new ImageView(context);

	if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    landscape = true;
	}

	DisplayMetrics dm = new DisplayMetrics();
	// The cast requires an Activity context; any other Context throws ClassCastException here.
	Activity a = (Activity) mContext;
	a.getWindowManager().getDefaultDisplay().getMetrics(dm);
	displWidth = dm.widthPixels;

	// A quarter of the display width in landscape, a third in portrait, e.g. 1080 pixels in
	// portrait give 360.
	maxW = landscape ? displWidth / 4 : displWidth / 3;

	mT1 = new TextView(context);
	mT1.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY,
		Typeface.NORMAL));
	mT1.setTextColor(context.getResources().getColor(R.color.listitem_header));
	mT1.setLines(2);
	mT1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
	mT3 = new TextView(context);
	mT3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	mT3.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY,
		Typeface.NORMAL));
	mT3.setTextColor(Color.BLACK);
	addView(mImageView);
	addView(mT1);
	addView(mT3);
	addView(mIcon);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

	final int width = getMeasuredWidth();
	final int height = getMeasuredHeight();

	// The image area has a fixed size.
	int iw = 288;
	int ih = 192;

	int h1 = mT1.getMeasuredHeight();
	int h3 = mT3.getMeasuredHeight();

	mImageView.layout(margin, pad, margin + iw, pad + ih);
	// Both text lines start 10 pixels right of the image area. The title aligns with the image
	// top, and mT3 aligns with the row bottom.
	mT1.layout(margin + iw + 10, pad, width - margin, pad + h1);
	mT3.layout(margin + iw + 10, height - h3, width - margin, height);

	iw = mIcon.getMeasuredWidth();
	ih = mIcon.getMeasuredHeight();
	// The icon sits 16 pixels right of the right margin, so it takes 16 of that margin's 20
	// pixels.
	mIcon.layout(width - margin - iw + 16, height - ih - pad, width - margin
		+ 16, height - pad);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

	measureChild(mImageView, widthMeasureSpec, heightMeasureSpec);
	measureChild(mT1, widthMeasureSpec, heightMeasureSpec);
	measureChild(mT3, widthMeasureSpec, heightMeasureSpec);
	measureChild(mIcon, widthMeasureSpec, heightMeasureSpec);

	int w = mT1.getMeasuredWidth();
	w = w > 0 ? w : 0;
	// Uses the wider text line, e.g. a 200-pixel title gives 20 + 288 + 10 + 200 + 20 = 538 before
	// resolveSize fits it to the parent's spec.
	w = mT3.getMeasuredWidth() > w ? mT3.getMeasuredWidth() : w;

	int iw = 288;
	int ih = 192;

	int tempW = margin + iw + 10 + w + margin;
	int myWidth = resolveSize(tempW, widthMeasureSpec);
	// Height asks only for the 192-pixel image area, so the text lines must fit inside it.
	int myHeight = resolveSize(ih, heightMeasureSpec);

	setMeasuredDimension(myWidth, myHeight);
    }

    public void setT1(String t) {
	mT1.setText(t);
    }

    public void setT3(String t) {
	mT3.setText(t);
    }
}
