/*
 * Plays one audio stream at a time through a single static instance, driving a seek bar and a
 * play/pause image. getInstance with arguments first tears down any current instance with
 * destroyObj and then builds a new one. The new instance's constructor at once shows a cancelable
 * progress dialog and prepares the URL asynchronously. When preparation finishes, playback starts,
 * the seek bar and click handler are wired, and a Handler runnable polls the position every 300
 * ms; playPause stops or restarts that polling. destroyObj releases the MediaPlayer, stops polling
 * and clears the static instance, and it also runs when the dialog is cancelled or the player
 * reports an error.
 */
package com.app.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.alnera.sqldb.PMSharedPrefUtil;

public class CustomMideaPlayer {
	ProgressDialog progressDialog;
	MediaPlayer mPlayer;
	long selectedaudiolength;
	SeekBar mSeekBar;
	Context mContext = null;
	ImageView mPlayPause;
	ImageView mStopPlayer;
	/**
	 * Holds at most one live player; it is null before the first getInstance call and again after
	 * destroyObj.
	 */
	private static CustomMideaPlayer mCustomMideaPlayer = null;
	String mMusicUrl;
	/**
	 * Created along with the object, so the polling runnable runs on the thread that constructed
	 * the player.
	 */
	Handler handler = new Handler();

	public static CustomMideaPlayer getInstance(long lenghth, Context ctx,
			SeekBar seekbar, ImageView playPause, ImageView stopPlayer,
			String musicUrl) {
		if (mCustomMideaPlayer != null) {
			mCustomMideaPlayer.destroyObj();
		}
		mCustomMideaPlayer = new CustomMideaPlayer(ctx, seekbar, playPause,
				stopPlayer, musicUrl);

		return mCustomMideaPlayer;
	}

	public static CustomMideaPlayer getInstance() {

		return mCustomMideaPlayer;
	}

	public MediaPlayer getMedia() {
		return mPlayer;
	}

	private CustomMideaPlayer(Context context, SeekBar seekbar,
			ImageView playPause, ImageView stopPlayer, String musicUrl) {
		if (seekbar != null) {
			mSeekBar = seekbar;
			// Clears progress left from a previous track and keeps the bar disabled until
			// preparation completes.
			mSeekBar.setProgress(0);
			mSeekBar.setSecondaryProgress(0);
			mSeekBar.setEnabled(false);
		}
		mContext = context;
		mPlayPause = playPause;
		mStopPlayer = stopPlayer;
		mMusicUrl = musicUrl;
		try {
			startPlayer(mContext);
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.dismiss();
		}

	}

	public long getduration() {
		// Converts the millisecond duration to whole seconds, e.g. 185400 ms gives 185; it gives 0
		// when no instance is registered.
		return mCustomMideaPlayer != null ? mPlayer.getDuration() / 1000 : 0;
	}

	public void destroyObj() {
		if (mCustomMideaPlayer == null) {
			return;
		}
		if (mPlayer != null) {
			// Listeners are detached before stop and release so a later prepared or buffering
			// callback does not reach this object.
			mPlayer.setOnPreparedListener(null);
			mPlayer.setOnBufferingUpdateListener(null);
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		if (progressDialog != null)
			progressDialog.dismiss();
		if (handler != null)
			handler.removeCallbacks(mRunnable);
		if (mSeekBar != null) {
			mSeekBar.setOnSeekBarChangeListener(null);
			mSeekBar.setProgress(0);
			mSeekBar.setSecondaryProgress(0);
		}
		mPlayPause.setImageResource(android.R.drawable.ic_media_play);
		// Clearing the static reference makes getInstance() return null until a new player is
		// built.
		mCustomMideaPlayer = null;
	}

	private void startPlayer(Context context) throws Exception {
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the loading dialog abandons the whole player, not just the dialog.
				destroyObj();
			}
		});
		progressDialog.setMessage("Fetching data...");
		progressDialog.show();
		mPlayer = new MediaPlayer();
		mPlayer.setDataSource(mMusicUrl);
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mediaplayer) {
				// Looping follows the "loop" preference and defaults to off when it is unset.
				mediaplayer.setLooping(PMSharedPrefUtil.getBooleanSetting(
						mContext, "loop", false));
				progressDialog.dismiss();
				// Stores the duration divided by 100, e.g. 200000 ms gives 2000.
				selectedaudiolength = mediaplayer.getDuration() / 100;
				onprepareMediaCompleted();

			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mPlayPause.setImageResource(android.R.drawable.ic_media_play);
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				destroyObj();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Returning false reports the error as unhandled, so MediaPlayer goes on to call
				// the completion listener, which resets the icon to play.
				return false;
			}
		});

		mPlayer.prepareAsync();

	}

	private void onprepareMediaCompleted() {
		mPlayer.start();
		if (mSeekBar != null) {
			mSeekBar.setEnabled(true);
		}
		mPlayPause.setImageResource(android.R.drawable.ic_media_pause);

		// Starts the self-rescheduling progress runnable, which keeps running until playPause or
		// destroyObj removes it.
		updateProgress();
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (mSeekBar != null)
					mSeekBar.setSecondaryProgress(percent);
			}
		});
		if (mSeekBar != null && mCustomMideaPlayer != null) {
			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Maps the bar's percent to milliseconds, e.g. progress 25 on a 200000 ms
					// track seeks to 200000*25/100 = 50000 ms.
					mPlayer.seekTo(mPlayer.getDuration() * seekBar.getProgress()
							/ 100);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
				}
			});

		}
		mPlayPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playPause();

			}
		});
	}

	public void playPause() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				// Removing the callback on pause keeps a single polling chain, because resuming
				// posts a fresh one through updateProgress.
				if (handler != null)
					handler.removeCallbacks(mRunnable);
				mPlayer.pause();
				mPlayPause
						.setImageResource(android.R.drawable.ic_media_play);
			} else {
				updateProgress();
				mPlayPause
						.setImageResource(android.R.drawable.ic_media_pause);
				mPlayer.start();
			}
		}
	}

	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (mSeekBar != null)
				mSeekBar.setProgress(mPlayer.getCurrentPosition() * 100
					/ mPlayer.getDuration());
			// Reposts itself, so the update repeats every 300 ms.
			updateProgress();

		}
	};

	private void updateProgress() {
		handler.postDelayed(mRunnable, 300);
	}
}
