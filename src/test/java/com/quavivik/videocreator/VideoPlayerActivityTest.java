/*
 * Drives VideoPlayerActivity under Robolectric through the shadow of its full-screen VideoView.
 * setUp builds the activity with a "videoPath" extra. Each test then fires the view's completion
 * or error listener, or presses back, and checks the toast, the dialog and whether the activity is
 * finishing. Listeners are read from the shadow and called directly, so no media is decoded.
 */
package com.quavivik.videocreator;

import static android.media.MediaPlayer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.app.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private VideoPlayerActivity player;
    private ShadowVideoView video;

    @Before
    public void setUp() {
        Constants.cleanAllData(true);
        Intent intent = new Intent().putExtra("videoPath", "/sdcard/PhotoMovieCreator/trip.mp4");
        // setup() carries the activity through create, start and resume, so the view has its path
        // and start request before any test reads the shadow.
        player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        video = shadowOf((VideoView) player.findViewById(R.id.fullvideoview));
    }

    @Test
    public void playsThePathAndClosesWhenDone() {
        assertEquals("/sdcard/PhotoMovieCreator/trip.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The null MediaPlayer means the listener must not touch its argument.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void errorShowsItsOwnTextAndStaysOpen() {
        // The I/O, malformed, timeout and unsupported causes come in extra, as a player sends them.
        int[] whats = {MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK,
                MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_UNKNOWN,
                MEDIA_INFO_VIDEO_TRACK_LAGGING, MEDIA_INFO_NOT_SEEKABLE, 12345};
        // The three arrays are read by index. For example, index 0 pairs MEDIA_ERROR_UNKNOWN with
        // extra MEDIA_ERROR_IO and expects fileOrNetworkError. Index 4 pairs MEDIA_ERROR_UNKNOWN
        // with extra 0 and expects unspecifiedMedia. Index 8, the unknown code 12345, expects
        // unknownError.
        int[] extras = {MEDIA_ERROR_IO, MEDIA_ERROR_MALFORMED, 0, MEDIA_ERROR_TIMED_OUT, 0, MEDIA_ERROR_UNSUPPORTED, 0, 0, 0};
        int[] texts = {R.string.fileOrNetworkError, R.string.bitstreamIsNot, R.string.TheVideoIsStreamed,
                R.string.someOperationTakes, R.string.unspecifiedMedia, R.string.bitstreamIsConforming,
                R.string.theVideoIstooComplex, R.string.theMediaCannotBe, R.string.unknownError};
        for (int i = 0; i < whats.length; i++) {
            // Returning true tells a real VideoView the error is handled, so it shows no error
            // dialog of its own.
            assertTrue(video.getOnErrorListener().onError(null, whats[i], extras[i]));
            assertEquals(player.getString(texts[i]), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(player.isFinishing());
    }

    @Test
    public void backAsksAndOnlyExitCloses() {
        // Negative goes first, so the next pass's check proves that cancelling leaves the activity
        // open.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertFalse(player.isFinishing());
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            // The dialog's button handler runs through main-looper messages, so the looper is
            // drained before finishing is checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(player.isFinishing());
    }
}
