/*
 * Embeds a VideoView and a centred ProgressBar into a caller-supplied RelativeLayout and plays a
 * file path or URL in it. When isCancel is true the constructor only stores its arguments and
 * builds no views, so the pause, resume and cleanup methods do nothing. The path and prepared
 * listener are set only when qualityType is 0; once prepared, the spinner is hidden and playback
 * starts with looping taken from the "loop" preference. Any playback error hides the spinner and
 * shows a blocking dialog whose button deletes the local file and finishes the hosting Activity.
 */
package com.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.quavivik.videocreator.R;
import com.alnera.sqldb.PMSharedPrefUtil;

import java.io.File;

public class CustomVideoView {
	private VideoView mVideoView = null;
	private OnNotifyDownloadUrl mNotifyDownloadUrl = null;
	int qType = 17;
	private String mVideoUrl;
	private ProgressBar mProgressBar;
	private Context mContext;

	interface OnNotifyDownloadUrl {
		public void onUrlRetrieve(String downloadUrl);
	}

	public CustomVideoView(Context context, String videoUrl,
			RelativeLayout reLayout, int qualityType, boolean isCancel) {
		mVideoUrl = videoUrl;
		mContext = context;
		qType = qualityType;

		// Views are built only when not cancelled; the later qualityType and error-listener steps
		// depend on mVideoView existing.
		if (isCancel != true) {
			mVideoView = new VideoView(context);
			mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));

			mVideoView.setMediaController(new MediaController(context));

			reLayout.setVisibility(View.VISIBLE);
			reLayout.addView(mVideoView);

			mProgressBar = new ProgressBar(context);
			reLayout.addView(mProgressBar);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mProgressBar.setLayoutParams(layoutParams);
		}

		// Only quality type 0 gets a video source here; for other values the view is added but no
		// path is set.
		if (qualityType == 0 && !isCancel) {
			mVideoView.setVideoPath(mVideoUrl);

			// A second MediaController replaces the one set above, this time bound to the
			// VideoView as its player.
			MediaController mc = new MediaController(mContext);
			mc.setMediaPlayer(mVideoView);
			mVideoView.setMediaController(mc);

			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					showBufferingDialog(false);
					mVideoView.start();
					mp.setLooping(PMSharedPrefUtil.getBooleanSetting(mContext,
							"loop", false));
				}
			});
		}
		// A cancelled instance stops here, before the still-null mVideoView would be used.
		if (isCancel) {
			return;
		}

		mVideoView.setOnErrorListener(mOnErrorListener);

	}

	public void setCancel() {

	}

	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mProgressBar.setVisibility(View.GONE);
			// Clearing the completion listener, together with returning true, keeps completion
			// handling from running after the error.
			mVideoView.setOnCompletionListener(null);
			errorAlertDialog();
			return true;
		}
	};

	private void errorAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(mContext, R.style.AlertDialogCustom));
		builder.setCancelable(false);
		builder.setTitle("Error");
		builder.setMessage("Sorry, Audio File is not supported or File corrupted.");
		builder.setPositiveButton("Close",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The cast below requires the constructor's context to be an Activity; any
						// other Context throws ClassCastException when Close is pressed.
						dialog.dismiss();
						try {
							// mVideoUrl is treated as a local file path; a remote URL fails the
							// exists check and nothing is deleted.
							File file = new File(mVideoUrl);
							if (file.exists())
								file.delete();

						} catch (Exception e) {
							e.printStackTrace();
						}
						((Activity) mContext).finish();
					}
				});
		builder.create().show();
	}

	public void PauseVideo() {
		if (mVideoView != null) {
			mVideoView.pause();
		}
	}

	public void refreshVideoViews() {
		if (mVideoView != null) {
			mVideoView.invalidate();
		}
	}

	private void showBufferingDialog(boolean isDialog) {
		if (mVideoView == null) {
			return;
		}
		if (!isDialog) {
			mProgressBar.setVisibility(View.GONE);
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	public void resumeVideo() {
		if (mVideoView != null) {
			mVideoView.start();
			// Hides the spinner only if start took effect immediately; otherwise its visibility is
			// left unchanged.
			if (mVideoView.isPlaying())
				showBufferingDialog(false);
		}
	}

	public void cleanAll() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			// After this every public method finds a null view and does nothing, so this object
			// cannot be restarted.
			mVideoView = null;
		}
	}

	public OnNotifyDownloadUrl getmNotifyDownloadUrl() {
		return mNotifyDownloadUrl;
	}

	public void setmNotifyDownloadUrl(OnNotifyDownloadUrl mNotifyDownloadUrl) {
		this.mNotifyDownloadUrl = mNotifyDownloadUrl;
	}

}
