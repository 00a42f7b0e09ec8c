package com.quaveza.tako;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaveza.goveggielite.R;

public class SplashActivity extends Activity {

	private static String TAG = "Splash";
	private Intent nextIntent;

	protected boolean _active = true;
	protected int _splashTime = 1000; // Splash screen pause time

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		startProgram();
	}

	private void startProgram() {
		// make nextIntent
		nextIntent = new Intent(this, CategoryActivity.class);

		// Waits in 100 ms steps so that clearing _active ends the pause early; an interrupt also
		// jumps straight to the next screen.
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					while (_active && (waited < _splashTime)) {
						sleep(100);
						if (_active) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// Runs whether the wait finished, was cut short or was interrupted, unless the
					// screen was closed meanwhile.
					if (!isFinishing()) {
						finish();
						startActivity(nextIntent);
					}
				}
			}
		};
		splashThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
