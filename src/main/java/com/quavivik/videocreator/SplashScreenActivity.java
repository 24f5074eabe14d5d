package com.quavivik.videocreator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Plays a frame animation for about 1.5 seconds, then opens manuPage and finishes itself.
 */
public class SplashScreenActivity extends Activity {
	private Thread splashThresd;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// remove title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// remove notification bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// keep screen light on (wake lock light)
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// set layout
		setContentView(R.layout.screen);

		ImageView splashImageView = (ImageView) findViewById(R.id.SplashImageView);

		// frame animation as background
		splashImageView.setBackgroundResource(R.drawable.flag);

		final AnimationDrawable frameAnimation = (AnimationDrawable) splashImageView
				.getBackground();

		// The animation is started from a posted runnable so that it runs once the view is
		// attached to the window.
		splashImageView.post(new Runnable() {
			public void run() {
				frameAnimation.start();
			}
		});

		final SplashScreenActivity sPlashScreen = this;

		// waits a moment, then opens the menu page
		splashThresd = new Thread() {
			public void run() {
				try {
					// wait must hold this thread's monitor. It returns after 1500 ms, or sooner if
					// interrupted.
					synchronized (this) {
						// Wait given period of time
						wait(1500);
					}
				} catch (InterruptedException ex) {
					// the splash was closed before the delay ran out
					return;
				}

				Intent intent = new Intent();
				intent.setClass(sPlashScreen, manuPage.class);
				startActivity(intent);
				// finish removes the splash from the back stack, so Back does not return to it.
				finish();
			}
		};

		splashThresd.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		splashThresd.interrupt();
	}

	// swallow all touches while the splash is shown
	@Override
	public boolean onTouchEvent(MotionEvent evt) {

		return true;
	}

}
