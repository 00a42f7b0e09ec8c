/*
 * Shows one line of text, sized in sp by the caller, inside left and right margins and centred
 * vertically. An image view is also added and can be given a drawable, but only the text is
 * measured and placed.
 */
package com.quaveza.tako;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class IngredientsView extends AbsoluteLayout {

    final int pad = 5, margin = 20;
    final int picW = 0, picH = 0;

    private ImageView mImageView;
    private TextView mText;

    public IngredientsView(Context context, int size) {
	super(context);
	mImageView = new ImageView(context);
	mText = new TextView(context);
	mText.setTextColor(Color.BLACK);
	mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	mText.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY,
		Typeface.NORMAL));
	addView(mImageView);
	addView(mText);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

	final int height = getMeasuredHeight();

	int th = mText.getMeasuredHeight();
	// Only the text is placed; it is centered vertically.
	mText.layout(margin + 10, (height - th) / 2, getMeasuredWidth()
		- margin, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

	measureChild(mText, widthMeasureSpec, heightMeasureSpec);
	// Wants the text width plus 50 pixels of margins, e.g. 200 gives 250, and the text height
	// alone, with a negative height taken as 0. resolveSize then fits both to the parent's specs.
	int mw = margin + 10 + mText.getMeasuredWidth() + margin;
	int mh = 0;
	mh += mText.getMeasuredHeight() < 0 ? 0 : mText.getMeasuredHeight();

	// Calculate the size of this view. DON'T ask for more than our
	// parent has given us!
	int myWidth = resolveSize(mw, widthMeasureSpec);
	int myHeight = resolveSize(mh, heightMeasureSpec);

	// Finally store the measurement dimensions.
	setMeasuredDimension(myWidth, myHeight);
    }

    public void setText(String title) {
	mText.setText(title);

    }

    public void setDrawable(Drawable drawable) {
	mImageView.setImageDrawable(drawable);
    }
}
