/*
 * Builds a row with a text label on the left and two icons on the right, placed by hand inside an
 * AbsoluteLayout. Callers set the label text and the icon images through the public fields.
 * onMeasure sizes the row from the children's measurements, and onLayout reuses those
 * measurements, so layout depends on a measure pass having run first.
 */
package com.quaveza.tako;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class AddToFavView extends AbsoluteLayout  {
	public TextView mText;
	public ImageView mIcon;
	public ImageView mShoppingIcon;
	/**
	 * Horizontal inset at both ends of the row. The gap between the shopping icon and the other
	 * icon is twice this value.
	 */
	final int margin = 20;
	final int pad = 5;
	
	public AddToFavView(Context context,int textSize,int style) {
		super(context);

		mText = new TextView(context);
		mText.setTextColor(Color.BLACK);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		mText.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY, style));
		addView(mText);

		mShoppingIcon = new ImageView(context);
		addView(mShoppingIcon);
		
		mIcon = new ImageView(context);
		addView(mIcon);
		
	}
	
	@Override
  protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mText,widthMeasureSpec, heightMeasureSpec);
		measureChild(mShoppingIcon,widthMeasureSpec, heightMeasureSpec);
		measureChild(mIcon,widthMeasureSpec, heightMeasureSpec);

		measureChild(mShoppingIcon,widthMeasureSpec, heightMeasureSpec);
		
		int width = mText.getMeasuredWidth();
		int height = mText.getMeasuredHeight();

		int iheight = mIcon.getMeasuredHeight();
		
		int siheight = mShoppingIcon.getMeasuredHeight();
		
		// The row height follows the tallest child. For example, text 40, icon 30 and shopping
		// icon 36 give 40, plus a pad of 5 above and below, so 50.
		if (siheight > iheight) iheight = siheight;
		if (height > iheight) iheight = height;
		
		width += margin*2;
		height = iheight + pad*2;
		
		this.setMeasuredDimension(this.resolveSize(width,widthMeasureSpec), this.resolveSize(height,heightMeasureSpec));
	}
	
	@Override
	protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
		int y = pad;
		int width = this.getMeasuredWidth();
		int height = mText.getMeasuredHeight();
		int ws = mIcon.getMeasuredWidth();
		int hs = mIcon.getMeasuredHeight();
		
		int siwidth = mShoppingIcon.getMeasuredWidth();
		int siheight = mShoppingIcon.getMeasuredHeight();

		
		mText.layout(margin, y, width - margin, y + height);
		
		// Centres both icons against the label's height, not the row's. For example, text 40 and
		// icon 30 give y = 5 + 5 = 10.
		y += (height - hs)/2;
		mIcon.layout(width - margin - ws, y, width - margin, y + hs);
		mShoppingIcon.layout(width - margin*3 - ws -siwidth, y, width - margin*3 - ws , y + siheight);
	}

}
