/*
 * Draws one list row as an image with a single-line title beside it, bottom-aligned. The image's
 * width is capped at a third of the screen width. The context must be an Activity, because the
 * constructor reads the screen size through its window manager. onMeasure and onLayout apply the
 * same cap, so the size the row reports matches where the image is drawn.
 */
package com.quaveza.tako;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ChapterListView extends AbsoluteLayout  {
	private ImageView mImageView;
	private TextView mTitle;
	final int pad = 5;
	final int margin = 20;
	/**
	 * The default is replaced in the constructor. For example, a 720 px wide screen gives 240.
	 */
	int maxW = 300;
	
	public ChapterListView(Context context,boolean smallfont) {
		super(context);

		// image width is limited to a third of the screen width
		DisplayMetrics displaymetrics = new DisplayMetrics();
		Activity a = (Activity)context;
	    a.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    int displWidth = displaymetrics.widthPixels;
	    maxW=displWidth / 3;
		
		mImageView = new ImageView(context);
		

		mTitle = new TextView(context);
		mTitle.setTextColor(Color.BLACK);
		mTitle.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY, Typeface.NORMAL));
		
		// Sizes are in sp: 16 for the chapter list and 20 for the category list.
		int textSize = smallfont ? 16 : 20;
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		mTitle.setLines(1);
		
		addView(mImageView);
		addView(mTitle);
	}
	
	@Override
	protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
		
		int iwidth = mImageView.getMeasuredWidth();
		int iheight = mImageView.getMeasuredHeight();

		if (iwidth > maxW) {
			iwidth = maxW;
			// A capped image is forced to a 3:2 box whatever its own proportions. For example,
			// maxW 240 gives a height of 160.
			iheight = (int)(maxW / 1.5);
		}
		mImageView.layout(margin,pad,margin + iwidth, pad + iheight);
		// Puts the title on the row's bottom edge instead of centring it against the image.
		int ty = getMeasuredHeight()  - mTitle.getMeasuredHeight();
		// The title starts 30 px after the image's width. That is 10 px to the right of the
		// image's right edge, because the image itself begins at the 20 px margin.
		mTitle.layout(iwidth + 30,ty,getMeasuredWidth() - margin,getMeasuredHeight());
	}
	
	@Override
  protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mImageView,widthMeasureSpec, heightMeasureSpec);
		measureChild(mTitle,widthMeasureSpec, heightMeasureSpec);
		
		int twidth = mTitle.getMeasuredWidth();
		int iwidth = mImageView.getMeasuredWidth();
		int iheight = mImageView.getMeasuredHeight();
		
		if (iwidth > maxW) {
			iwidth = maxW;
			iheight = (int)(maxW / 1.5);
		}
		
		// Reserves 50 px on top of the image and title widths, covering the 20 px left margin and
		// the 30 px gap before the title.
		int width = 50 + iwidth + twidth;
		
		// Adds pad only once, matching the single pad above the image in onLayout.
		int height = pad + (iheight > mTitle.getMeasuredHeight() ? iheight : mTitle.getMeasuredHeight());
		setMeasuredDimension(this.resolveSize(width,widthMeasureSpec), this.resolveSize(height,heightMeasureSpec));
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}
	
	public void setDrawable(Drawable bm) {
		mImageView.setImageDrawable(bm);
	}
	
}
