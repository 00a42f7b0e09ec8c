/*
 * Single-item adapter that shows a splash image and then moves on by itself. The constructor
 * schedules a task that loads the CookBook one second later; that task waits one more second
 * before starting CategoryActivity and finishing the host activity.
 */
package com.quaveza.tako;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quaveza.goveggielite.R;

public class SplashAdapter extends BaseAdapter {
	
	private Activity mAct;
	private Handler mHandler;
	
	public SplashAdapter(Activity act) {
		mAct = act;
		// The Handler posts to the thread that creates the adapter; the Runnable fields are
		// initialized before the constructor body runs, so mLoadBookTask is already set when it is
		// posted.
		mHandler = new Handler();
		mHandler.postDelayed(mLoadBookTask, 1000);
	}
	
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = new ImageView(mAct);
		iv.setImageDrawable(mAct.getResources().getDrawable(R.drawable.splash));
		return iv;
	}
	
	private Runnable mLoadBookTask = new Runnable() {

		@Override
		public void run() {
			// "Load" book for good measure
			CookBook.getTheBook(mAct);
			mHandler.postDelayed(mNextActivity, 1000);
		}
		
	};
	
	private Runnable mNextActivity = new Runnable() {

		@Override
		public void run() {
			Intent ri = new Intent(mAct, CategoryActivity.class);
			mAct.startActivity(ri);
			mAct.finish();
		}
		
	};

}
