/*
 * Lays out a single header view. It is measured as its width plus 10 pixels of padding on each
 * side and as its height plus 20, with a minimum height of 85. It is then placed inset
 * horizontally by the padding and centred vertically. onMeasure and onLayout read hdr, which only
 * the two-argument constructor sets.
 */
package com.quaveza.tako;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class TitleView extends LinearLayout{

	final int pad = 10;
	final int margin = 10;
	private View hdr;
	
	public TitleView(Activity context) {
		super(context);
		
	}
	
	public TitleView(Activity context, View header) {
		super(context);
		hdr = header; 
		addView(hdr);
	}
	
	 @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// For example, a height of 85 and a header of 40 give 45, so the header spans 22 to
			// 63.
			int difLayHdr = getMeasuredHeight()-hdr.getMeasuredHeight();

			// center the header vertically
	  	hdr.layout(pad,difLayHdr/2, getMeasuredWidth()-pad, getMeasuredHeight()-difLayHdr/2 );
	 } 
	 

	  @Override
	  protected void onMeasure(int wSpec, int hSpec) {
	  	int w = 2*pad, h = 2*pad;

					measureChild(hdr, wSpec, hSpec);
					w += hdr.getMeasuredWidth();

			h = 20 + Math.max(65, hdr.getMeasuredHeight());

        setMeasuredDimension(resolveSize(w, wSpec), resolveSize(h, hSpec));
	  }
}
