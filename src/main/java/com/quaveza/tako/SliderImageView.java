/*
 * Shows one image from a numbered series of asset images, chosen with a seek bar below it. The
 * constructor inflates a layout into this view and shows "<name>_x5.jpg" with the bar at 5. Moving
 * the bar by hand loads "<name>_x<10 - progress>.jpg" through getImage, which decodes the asset at
 * reduced size using calculateInSampleSize.
 */
package com.quaveza.tako;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.quaveza.goveggielite.R;

import java.io.InputStream;

public class SliderImageView extends RelativeLayout {
	
	private Context mContext;
	private ImageView mImageView;
	public SeekBar mSeekBar;
	private String mImageName;
	private BitmapDrawable mImageDrawable = null;
	
	public SliderImageView(Context context, String imageName) {
		this(context, imageName, null);
	}

	public SliderImageView(Context context, String imageName, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mImageName = imageName;
		LayoutInflater inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inf.inflate(R.layout.slider_image_view, this, true);
		// Children are fetched by position, so the inflated layout's first child must be the image
		// and its second child the seek bar.
		mImageView = (ImageView)getChildAt(0);
		mSeekBar = (SeekBar)getChildAt(1);
		mImageDrawable = getImage(imageName+"_x"+5+".jpg");
		mImageView.setImageDrawable(mImageDrawable);
		// The bar covers progress 0 to 9.
		mSeekBar.setMax(9);
		mSeekBar.setProgress(5);
		SeekBar.OnSeekBarChangeListener sbChange = new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {	
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					mImageDrawable = null;
					// Progress 0 to 9 maps to index 10 down to 1; the start value 5 gives index 5,
					// matching the initial image. If loading fails, the previous image stays on
					// screen.
					int index = 10 - progress;
					mImageDrawable = getImage(imageName+"_x"+index+".jpg");
					if (mImageDrawable != null) {
						mImageView.setImageDrawable(mImageDrawable);
					}
				}
			}
		};
		mSeekBar.setOnSeekBarChangeListener(sbChange);
	}
	
	BitmapDrawable getImage(String bmname) {
		BitmapDrawable bm = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size; the stream is closed and reopened
			// afterwards because that decode has consumed it.
			options.inJustDecodeBounds = true;
			InputStream in = mContext.getAssets().open(bmname);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, 500, 335);
			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			in = mContext.getAssets().open(bmname);
			Bitmap loadedBitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			bm = new BitmapDrawable(mContext.getResources(), loadedBitmap);
		} catch (Exception e) {
			// Any failure is logged and null is returned; the seek bar listener checks for null
			// before replacing the image.
			android.util.Log.w("Error", "Cant load "+bmname);
		}
		return bm;
	}
	
	
	
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Example: a 2000x1340 image with a 500x335 target has halves of 1000x670; since 670/1 >
		// 335 and 1000/1 > 500 the factor doubles to 2, then 670/2 = 335 is not above 335, so 2 is
		// returned and about 1000x670 is decoded.
		if (height > reqHeight || width > reqWidth) {
			// half of the original height and width
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
	
	public void setImage(int progress) {
		int index = 9 - progress;
	}
}
