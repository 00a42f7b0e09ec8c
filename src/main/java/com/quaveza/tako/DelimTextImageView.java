/*
 * Shows one label with an icon at its right end between two thin gradient lines. onMeasure sizes
 * the view from the label and icon, and onLayout centres the icon vertically on the text line;
 * callers set the icon image through the public mIcon.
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

import com.quaveza.goveggielite.R;

public class DelimTextImageView extends AbsoluteLayout
{
    private TextView mText;
    private ImageView mUpper, mLower;
    public ImageView mIcon;
	final int margin = 20;
	final int pad = 5;
    
    public DelimTextImageView(Context context, int size, int textstyle) {
    	
    	 super(context);
    	 
    	 Drawable gradient = context.getResources().getDrawable(R.drawable.gradient_bwb);

    	 mUpper = new ImageView(context);
    	 mUpper.setImageDrawable(gradient);
    	 addView(mUpper);
    	 
    	 mLower = new ImageView(context);
    	 mLower.setImageDrawable(gradient);
    	 addView(mLower);
    	 
    	 mText = new TextView(context);
    	 mText.setTextColor(Color.BLACK);
    	 mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    	 mText.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY, textstyle));
         addView(mText);
         
         mIcon = new ImageView(context);
         addView(mIcon);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {		
    	int w = getMeasuredWidth();
    	// Starts three pads (15px) down, leaving more space above the upper line than below.
    	int h = pad * 3;
    	int th = mText.getMeasuredHeight();
    	int w1 = mIcon.getMeasuredWidth();
    	int h1 = mIcon.getMeasuredHeight();
    	
    	mUpper.layout(0, h, w, h + 1);

    	h = h + 2;

    	// The label spans the full inner width, so the icon is drawn over its right end.
    	mText.layout(margin, h, w - margin, h + th );
    	
    	// Example: th=40, h1=24, h=17 gives hh = 8 + 17 = 25, centring the icon on the text.
    	int hh = ((th - h1) / 2) + h;
    	mIcon.layout(w - margin - w1, hh, w - margin, hh + h1);
    	
		h = h + th + 1;
		mLower.layout(0, h, w, h + 1);
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {    	
        measureChild(mText, widthMeasureSpec, heightMeasureSpec);
        measureChild(mIcon, widthMeasureSpec, heightMeasureSpec);

        int w =  (2 * margin) + mText.getMeasuredWidth();
        int th = mText.getMeasuredHeight();
        int ih = mIcon.getMeasuredHeight();
        // Reserves the taller of text and icon, although onLayout positions the lower line from
        // the text height only.
        int h = (4 * pad) + Math.max(th, ih) + 4;
        
        setMeasuredDimension(
                resolveSize(w, widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    public void setText(String title) {
    	
		mText.setText(title);
    }
}
