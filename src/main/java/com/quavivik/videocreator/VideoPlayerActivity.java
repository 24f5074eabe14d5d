/*
 * Plays one video full screen and closes itself when playback ends. onCreate sets the window flags
 * and layout. initUI then wires a VideoView with a media controller and its completion, prepared
 * and error listeners. Only after that does startVideo get the path from the launching intent's
 * "videoPath" extra. Playback errors leave the activity open and show a short toast picked by
 * showProperErrorMessage, and the back key opens a confirm dialog whose Exit button finishes the
 * activity through exit.
 */
package com.quavivik.videocreator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

public class VideoPlayerActivity extends AppCompatActivity {
	/**
	 * Context for the error toast; set to this activity in onCreate.
	 */
	Context con;

	/**
	 * Holds the MediaPlayer handed to onPrepared, so it stays null until the video has been
	 * prepared.
	 */
	public MediaPlayer mediaPlayer;
	VideoView videoPlayer = null;
	private boolean sourceFound = false;

	/**
	 * The window feature is requested before setContentView, which Android requires, and the
	 * screen is kept on for the whole playback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.videoplayer);
		con = this;

		add_lay = (LinearLayout) findViewById(R.id.layout_adview);
		add_lay.setVisibility(View.GONE);

		// initUI must run before startVideo, because videoPlayer is null until initUI finds it in
		// the layout.
		initUI();
		Bundle extras = getIntent().getExtras();
		// With no extras nothing is played and the player stays empty until back is pressed.
		if (extras != null) {
			String value = extras.getString("videoPath");
			startVideo(value);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		videoPlayer = null;
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.e("onPause()", "onPause()");
	}

	private LinearLayout add_lay;

	/**
	 * Any exception thrown while setting the path or starting is printed and swallowed, so the
	 * activity stays open on an idle player.
	 */
	private void startVideo(final String videoPath) {

		try {
			videoPlayer.setVideoPath(videoPath);
			videoPlayer.requestFocus();
			videoPlayer.start();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initUI() {
		videoPlayer = (VideoView) findViewById(R.id.fullvideoview);

			// The controller anchored to the video view gives the user play, pause and seek
			// controls over the same playback.
			MediaController vmc = new MediaController(this);
			vmc.setAnchorView(videoPlayer);
			videoPlayer.setMediaController(vmc);

		// Finishing on completion returns the user to the screen that launched this one as soon as
		// the video ends.
		videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				com.alnera.utils.print.message("oncomplete");
				finish();
			}
		});

		videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				com.alnera.utils.print.message("parcent onPrepared");
				mediaPlayer = mp;

			}
		});

		// Returning true marks the error as handled, so the VideoView shows no error dialog of its
		// own and the completion listener is not called, which keeps the activity from finishing
		// on an error.
		videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showProperErrorMessage(mp, what, extra);
				return true;
			}
		});

	}

	private void showProperErrorMessage(MediaPlayer mp, int what, int extra) {
		// A code that matches no branch keeps the generic unknownError text. The I/O, malformed,
		// timeout and unsupported causes come in extra, mostly with MEDIA_ERROR_UNKNOWN in what.
		String errorMsg = getString(R.string.unknownError);

		// Because extra is tested first, what = MEDIA_ERROR_UNKNOWN with extra = MEDIA_ERROR_IO
		// yields fileOrNetworkError, not unspecifiedMedia.
		if (extra == MediaPlayer.MEDIA_ERROR_IO) {
			errorMsg = getString(R.string.fileOrNetworkError);
		} else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
			errorMsg = getString(R.string.bitstreamIsNot);
		} else if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
			errorMsg = getString(R.string.TheVideoIsStreamed);
		} else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
			errorMsg = getString(R.string.someOperationTakes);
		} else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
			errorMsg = getString(R.string.bitstreamIsConforming);
		} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			errorMsg = getString(R.string.unspecifiedMedia);
		} else if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
			errorMsg = getString(R.string.theVideoIstooComplex);
		} else if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
			errorMsg = getString(R.string.theMediaCannotBe);
		}

		Toast toast = Toast.makeText(con, errorMsg, Toast.LENGTH_SHORT);
		toast.show();

	}

	/**
	 * Fills a fresh DisplayMetrics from the default display and returns its width in pixels;
	 * getHeight does the same for the height.
	 */
	public int getwidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int width = metrics.widthPixels;

		return width;
	}

	public int getHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int height = metrics.heightPixels;

		return height;
	}

	public void alartboxBackBtn(String title, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set title
		alertDialogBuilder.setTitle(title);
		// set dialog message
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setIcon(R.drawable.icon);

		// Exit dismisses the dialog and then finishes through exit, while Not Yet only dismisses
		// it and playback state is left as it was.
		alertDialogBuilder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				exit();
			}

		});

		alertDialogBuilder.setNegativeButton("Not Yet", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}

	public void exit() {
		Log.e("onexit()", "onexit()");

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back shows the dialog; repeats from a held key, with repeat
		// count above zero, and all other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			alartboxBackBtn(getResources().getString(R.string.app_name), getResources().getString(R.string.exit));
			return true; // consume the event
		}
		return super.onKeyDown(keyCode, event);
	}

}
