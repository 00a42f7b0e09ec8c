/*
 * Shows three labels in one row between two thin gradient lines: a bold label at the left edge, a
 * normal one centred in the gap, and a bold one at the right edge. onMeasure sizes the row from
 * the labels and onLayout places the lines and labels.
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

public class Delim3TextView extends AbsoluteLayout
{
    private TextView mT1, mT2, mT3;
    private ImageView mUpper, mLower;
	/**
	 * Horizontal inset for the outer labels; pad is the gap above the upper line.
	 */
	final int margin = 20;
	final int pad = 5;
    
    public Delim3TextView(Context context, int size) {
    	
    	 super(context);
    	 
    	 // One drawable instance is shared by both line views.
    	 Drawable gradient = context.getResources().getDrawable(R.drawable.gradient_bwb);

    	 mUpper = new ImageView(context);
    	 mUpper.setImageDrawable(gradient);
    	 addView(mUpper);
    	 
    	 mLower = new ImageView(context);
    	 mLower.setImageDrawable(gradient);
    	 addView(mLower);
    	 
    	 mT1 = new TextView(context);
    	 mT1.setTextColor(Color.BLACK);
    	 mT1.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    	 mT1.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY, Typeface.BOLD));
         addView(mT1);
         
         mT2 = new TextView(context);
         mT2.setTextColor(Color.BLACK);
         mT2.setTextSize(TypedValue.COMPLEX_UNIT_SP, size); 
         mT2.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY, Typeface.NORMAL));
         addView(mT2);
         
         mT3 = new TextView(context);
         mT3.setTextColor(Color.BLACK);
         mT3.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
         mT3.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY, Typeface.BOLD)); 
         addView(mT3);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {		
    	int w = getMeasuredWidth();
    	int h = pad;
    	int th = mT1.getMeasuredHeight();
    	int w1 = mT1.getMeasuredWidth();
    	int w2 = mT2.getMeasuredWidth();
    	int w3= mT3.getMeasuredWidth();
    	
    	// The line views are never measured, so their size comes only from these layout calls:
    	// full width and 1px tall.
    	mUpper.layout(0, h, w, h + 1);
    	h = h + 2;

    	mT1.layout(margin, h, margin + w1, h + th );
    	int nc = w1 + margin;
    	// nc is the centre of the space between mT1 and mT3. Example: w=400, w1=100, w3=60 gives
    	// 120 + (400-40-160)/2 = 220, and w2=80 puts mT2 at 180..260.
    	nc += (w - (2 * margin) - (w1 + w3)) / 2;
    	// Rounding (w2+1)/2 on both sides makes an odd width one pixel wider, e.g. 81 becomes 82.
    	mT2.layout(nc - (w2 + 1) / 2, h, nc + ((w2 + 1) / 2), h + th );
    	
    	// Right-aligned against the right margin.
    	mT3.layout(w - margin - w3, h, w - margin, h +  th);
    		
		h = h + th + 1;
		mLower.layout(0, h, w, h + 1);
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {    	
        measureChild(mT1, widthMeasureSpec, heightMeasureSpec);
        measureChild(mT2, widthMeasureSpec, heightMeasureSpec);
        measureChild(mT3, widthMeasureSpec, heightMeasureSpec);

        // Row height comes from mT1 alone; all three labels get the same text size.
        int w = (2 * margin) +  mT1.getMeasuredWidth() + mT2.getMeasuredWidth() + mT3.getMeasuredWidth();
        // The extra 4 covers the two 1px lines and the gaps around the text.
        int h = (2 * pad) + mT1.getMeasuredHeight() + 4;
        
        setMeasuredDimension(
                resolveSize(w, widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    public void setT1(CharSequence what) { mT1.setText(what); }
    public void setT2(CharSequence what) {mT2.setText(what); }
    public void setT3(CharSequence what) { mT3.setText(what); }
}
