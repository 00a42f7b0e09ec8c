/*
 * Stacks two header views vertically, each below a pad, inside a content area of at least 150px.
 * Only the three-argument constructor adds the children that onMeasure and onLayout use.
 */
package com.quaveza.tako;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class FavHeaderView extends LinearLayout
{
    private View hdr, hdr2;
	final int pad = 10;
	final int margin = 10;
    
    public FavHeaderView(Activity activity) {
    	
    	 super(activity);
    }

    public FavHeaderView(Activity activity, View header, View header2) {
    	
    	 super(activity);
    	 
    	 hdr = header;    	 
    	 hdr2 = header2;
    	 
    	 addView(hdr);
    	 addView(hdr2);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {		
    	int w = getMeasuredWidth();
    	int h = pad;
    	int th = hdr.getMeasuredHeight();
    	
    	// The right edge is w - 2*margin, so the right inset is twice the left; w=300 gives
    	// 10..280.
    	hdr.layout(margin, h, w - (2 * margin), th + h);
    	
    	// The second header starts one pad below the first.
    	h = h + pad + th;
    	
    	th = hdr2.getMeasuredHeight();

    	hdr2.layout(margin, h, w - (2 * margin), th + h);
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {   
    	int width = margin * 2;
    	int height = margin * 2;
    	
        measureChild(hdr, widthMeasureSpec, heightMeasureSpec);
        measureChild(hdr2, widthMeasureSpec, heightMeasureSpec);

        int w1 = hdr.getMeasuredWidth();
        int w2 = hdr2.getMeasuredWidth();
        
        width += Math.max(w1,  w2);
        
        // minimum content height
        int dh = 150;
        // Example: headers of 40 and 50px give max(150, 100) = 150, and the total height is 170
        // with margins.
        dh = Math.max(dh, hdr.getMeasuredHeight() + hdr2.getMeasuredHeight() + pad);
        height +=  dh;

        setMeasuredDimension(
                resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }    
}
