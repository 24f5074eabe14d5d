/*
 * Covers CustomVideoView, GetMusicFiles and MCrypt under Robolectric. setUp clears the shared
 * Constants, registers TestMedia, puts an empty RelativeLayout into a live activity, creates an
 * empty clip.mp4 in the app's files folder and builds a CustomVideoView on it, so every test
 * starts with that view's children already placed in box.
 */
package com.app.utils;

import static net.oblenex.trimmer.util.LoadersTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Audio;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.quavivik.videocreator.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {
    Activity act;
    RelativeLayout box;
    File clip;

    @Before
    public void setUp() throws Exception {
        Constants.cleanAllData(true);
        TestMedia.register();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        box = new RelativeLayout(act);
        act.setContentView(box);
        clip = new File(act.getFilesDir(), "clip.mp4");
        clip.createNewFile();
        // With false as the last argument the view adds its children to box; the first test shows
        // that true adds none.
        new CustomVideoView(act, clip.getPath(), box, 0, false);
    }

    ShadowVideoView video() {
        // The VideoView is expected as the first child of box.
        return shadowOf((VideoView) box.getChildAt(0));
    }

    @Test
    public void videoPlaysWhenPrepared() {
        // The "loop" setting is written before onPrepared is fired, because the looping flag is
        // read when the player becomes ready.
        PreferenceManager.getDefaultSharedPreferences(act).edit().putBoolean("loop", true).commit();
        // Two children: the VideoView and a second view that becomes GONE once playback starts.
        assertEquals(2, box.getChildCount());
        assertEquals(clip.getPath(), video().getVideoPath());
        MediaPlayer mp = new MediaPlayer();
        // Robolectric does not prepare the player itself, so the prepared listener is called by
        // hand with a fresh MediaPlayer.
        video().getOnPreparedListener().onPrepared(mp);
        assertTrue(((VideoView) box.getChildAt(0)).isPlaying());
        assertTrue(mp.isLooping());
        assertEquals(View.GONE, box.getChildAt(1).getVisibility());
        RelativeLayout cancelled = new RelativeLayout(act);
        new CustomVideoView(act, clip.getPath(), cancelled, 0, true);
        assertEquals(0, cancelled.getChildCount());
    }

    @Test
    public void playbackErrorDialogCloseDeletesAndFinishes() {
        // onError returning true marks the error as handled, and it opens the "Error" dialog.
        assertTrue(video().getOnErrorListener().onError(new MediaPlayer(), 1, 0));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(d).getTitle());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button, after which the clip is
        // deleted and the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clip.exists());
        assertTrue(act.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void musicListGroupsAndCursorReadsBothVolumes() {
        GetMusicFiles m = new GetMusicFiles(act, null);
        // The two songs differ in every value but "A1", so the folder and artist groupings give
        // two keys and the album grouping one.
        m.getAllMusicFiles().add(new MusicObject(null, "a", "quavivik", "A1", "/sdcard/Own/a.mp3"));
        m.getAllMusicFiles().add(new MusicObject(null, "b", "Bo", "A1", "/sdcard/Pop/b.mp3"));
        assertEquals("a", ((HashMap<String, java.util.ArrayList<MusicObject>>) m.listSearchBy(GetMusicFiles.SEARCH_OWN_FOLDER)).get("Own").get(0).songName);
        assertEquals(2, ((HashMap<?, ?>) m.listSearchBy(GetMusicFiles.SEARCH_BY_FOLDER)).size());
        assertEquals(2, ((HashMap<?, ?>) m.listSearchBy(GetMusicFiles.SEARCH_BY_ARTIST)).size());
        assertEquals(1, ((HashMap<?, ?>) m.listSearchBy(GetMusicFiles.SEARCH_BY_ALBUM)).size());
        // The playlist view hands back the very list returned by getAllMusicFiles rather than a
        // grouping.
        assertSame(m.getAllMusicFiles(), m.listSearchBy(GetMusicFiles.SEARCH_BY_PLAYLIST));
        row(act, Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Music/x.mp3", 20000);
        row(act, Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Music/y.mp3", 10000);
        row(act, Audio.Media.INTERNAL_CONTENT_URI, "/system/z.ogg", 30000);
        // Of the three rows inserted, the cursor with no selection holds two; its last row is the
        // internal-volume file, and its last column carries the content URI of the volume the row
        // came from.
        Cursor c = m.createCursor(act, null);
        assertEquals(2, c.getCount());
        c.moveToLast();
        assertEquals("/system/z.ogg", c.getString(1));
        assertEquals(Audio.Media.INTERNAL_CONTENT_URI.toString(), c.getString(c.getColumnCount() - 1));
        // The selection string reaches the query, leaving one row, matching the single inserted
        // value below 15000.
        assertEquals(1, m.createCursor(act, "duration < 15000").getCount());
    }

    @Test
    public void cryptRoundTripPadsAndRefusesEmpty() throws Exception {
        MCrypt c = new MCrypt();
        // Plain text is padded with spaces to 16 bytes: "abc" gets 13 spaces, and "café", 5 bytes
        // in UTF-8, gets 11.
        assertEquals("abc" + " ".repeat(13), new String(c.decrypt(MCrypt.bytesToHex(c.encrypt("abc")))));
        assertEquals("café" + " ".repeat(11), new String(c.decrypt(MCrypt.bytesToHex(c.encrypt("café"))), "UTF-8"));
        // "0a" is 10 and "ff" is 255, which as a signed byte is -1.
        assertArrayEquals(new byte[] {10, -1}, MCrypt.hexToBytes("0aff"));
        assertThrows(Exception.class, () -> c.encrypt(null));
        // Both a null plaintext and an empty hex string are rejected with an exception.
        assertThrows(Exception.class, () -> c.decrypt(""));
    }
}
