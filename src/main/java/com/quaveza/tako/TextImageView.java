/*
 * Places a text view and an icon at fixed pixel offsets. onMeasure sizes the view from the text
 * width plus side margins and from the taller child plus padding; onLayout then places the text
 * from the left margin and the icon against the right margin.
 */
package com.quaveza.tako;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextImageView extends AbsoluteLayout {
	
	public TextView mText;
	public ImageView mIcon;
	
	final int margin = 20;
	final int pad = 5;
	
	public TextImageView(Context context, int size, int tf) {
		super(context);
		
		mText = new TextView(context);
		mText.setTextColor(Color.BLACK);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		mText.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY, tf));
		this.addView(mText);
		
		mIcon = new ImageView(context);
		this.addView(mIcon);
	}

	@Override
	protected void onMeasure(int wSpec, int hSpec) {
		this.measureChild(mText, wSpec, hSpec);
		this.measureChild(mIcon, wSpec, hSpec);
		
		int w = mText.getMeasuredWidth() + margin * 2;
		int h1 = mText.getMeasuredHeight();
		int h2 = mIcon.getMeasuredHeight();
		// Example: a 120x40 text and a 24x24 icon give a wanted size of 160x50, before resolveSize
		// applies the parent's limits.
		int h = (h1 > h2 ? h1 : h2) + pad * 2;

		setMeasuredDimension(resolveSize(w, wSpec), resolveSize(h, hSpec));
		
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int y = pad;
		
		int w = getMeasuredWidth();
		int th = mText.getMeasuredHeight();
		int tw = mText.getMeasuredWidth();
		
		int iw = mIcon.getMeasuredWidth();
		int ih = mIcon.getMeasuredHeight();
		
		mText.layout(margin, y, w - margin, y + th);
		// center the icon vertically against the text
		y += (th - ih)/2;
		mIcon.layout(w - margin - iw, y, w - margin, y + ih);
	}

}
