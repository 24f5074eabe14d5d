/*
 * Runs the whole photo-to-movie flow under Robolectric: TestMedia writes photos into DCIM/Trip,
 * the home screen scans them, GalaryListShowActivity picks them all and passes its intent on to
 * GalaryEditPage, whose grid, settings, music, converting, cancelling and empty-selection paths
 * are then checked. AsyncTasks run on one real worker thread so that await can wait for the scan
 * and the render, and finished movies are inspected by running ffmpeg and ffprobe, which must be
 * on the PATH. Every test depends on setUp clearing the static picking state and the music player
 * singleton first.
 */
package com.quavivik.videocreator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnera.datamodel.VideoFile;
import com.alnera.sqldb.PMSharedPrefUtil;
import com.app.screencapture.ScreenCaptureLibrary;
import com.app.utils.Constants;
import com.app.utils.CustomMideaPlayer;
import com.app.utils.ItemHolder;
import com.photoedit.EditImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GalaryEditPageTest {
    /**
     * Photo i gets colour i, which the grid and movie checks later look for.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private final Application app = RuntimeEnvironment.getApplication();
    private ExecutorService worker;
    private GalaryEditPage edit;

    @Before
    public void setUp() {
        // Constants holds static lists that would otherwise keep photos picked in earlier tests.
        Constants.cleanAllData(true);
        // The player singleton outlives an activity, so one left by an earlier test is destroyed
        // before music is added again.
        if (CustomMideaPlayer.getInstance() != null)
            CustomMideaPlayer.getInstance().destroyObj();
        TestMedia.register();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With no active network NetInfo reports offline, so no ad banner is loaded.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A single-thread executor runs every AsyncTask in submission order, which await relies
        // on.
        ShadowPausedAsyncTask.overrideExecutor(worker = Executors.newSingleThreadExecutor());
    }

    @After
    public void tearDown() {
        // shutdownNow interrupts a render still running so it cannot leak into the next test.
        worker.shutdownNow();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the AsyncTasks (photo scan, rendering) and delivers their results. */
    private void await() throws Exception {
        // On one worker thread an empty task runs only after every task queued before it has
        // finished, so waiting for it waits for the scan or the render, up to 120 s.
        worker.submit(() -> { }).get(120, TimeUnit.SECONDS);
        // onPostExecute is posted to the main looper, so idling delivers the results the worker
        // produced.
        idle();
    }

    /** Makes photos (w, h pairs; the first turned by EXIF), scans them from the home screen, picks them all, opens the edit page. */
    private void pick(int... wh) throws Exception {
        String dir = null;
        for (int i = 0; i < wh.length; i += 2) {
            // The loop steps by two over the width and height pairs, so pair i/2 becomes photo
            // "p0.jpg", "p1.jpg" and so on, in colour COLORS[i / 2].
            String photo = TestMedia.photo("DCIM/Trip", "p" + i / 2 + ".jpg", COLORS[i / 2], wh[i], wh[i + 1], 1700000009L - i);
            dir = new File(photo).getParent();
            if (i == 0) {
                ExifInterface exif = new ExifInterface(photo);
                // EXIF orientation 6 means turned 90 degrees, so the first 640x480 photo is shown
                // as a 480x640 portrait.
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
                exif.saveAttributes();
            }
        }
        // Building the home screen starts the photo scan; await lets it finish before the folder
        // screen opens.
        Robolectric.buildActivity(manuPage.class).setup();
        await();
        GalaryListShowActivity show = Robolectric.buildActivity(GalaryListShowActivity.class, new Intent().putExtra("sel", dir)).setup().get();
        RecyclerView grid = show.findViewById(R.id.menu_recycler_view);
        // Tapping each visible cell picks every photo of the folder, in grid order.
        for (int i = 0; i < grid.getChildCount(); i++)
            grid.getChildAt(i).performClick();
        show.findViewById(R.id.confirm).performClick();
        // The edit page is built from the intent that the confirm tap started, so it receives what
        // the picker sends.
        edit = Robolectric.buildActivity(GalaryEditPage.class, shadowOf(show).getNextStartedActivity()).setup().get();
    }

    private void click(int id) {
        edit.findViewById(id).performClick();
        idle();
    }

    private static boolean near(int a, int b) {
        // The sum of the absolute channel differences must stay under 90 to allow for JPEG and
        // video compression drift; pure red against (230, 20, 10) gives 25 + 20 + 10 = 55.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 90;
    }

    private static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // ISO-8859-1 maps each byte to one char from 0 to 255, so the raw pixel bytes read by px
        // survive the conversion to text.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        p.waitFor();
        return out;
    }

    /** The colour at second t of the movie, x pixels in on its middle row. */
    private static int px(String movie, int t, int x) throws Exception {
        // ffmpeg seeks to second t, crops a 4x4 block starting at column x on rows 118 to 121 of
        // the 240-high frame, and prints it as raw rgb24 bytes.
        String p = run("ffmpeg", "-v", "error", "-ss", t + "", "-i", movie, "-frames:v", "1", "-vf", "crop=4:4:" + x + ":118", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // The first three bytes are the red, green and blue of the block's top-left pixel.
        return Color.rgb(p.charAt(0), p.charAt(1), p.charAt(2));
    }

    /** Asserts the movie's size, that it lasts seconds and its streams; returns ffprobe's report. */
    private static String probe(String movie, double seconds) throws Exception {
        String out = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration", "-of", "default=nw=1", movie);
        // The report has to list the video stream's type, then a width of 320 and a height of 240
        // in that order; on failure the whole report is shown.
        assertTrue(out, out.contains("codec_type=video\nwidth=320\nheight=240"));
        // Everything up to the last "duration=" is dropped and the rest parsed; the length may be
        // off by 0.05 s.
        assertEquals(seconds, Double.parseDouble(out.replaceAll("(?s).*duration=", "").trim()), 0.05);
        return out;
    }

    /** Converts and waits for the result; returns the movie's name. */
    private String convert() throws Exception {
        // The name field holds the movie name without an extension; the returned path has none
        // either, so callers add ".mp4" or "_au.mp4".
        String name = edit.fileNmae.getText().toString();
        click(R.id.convert);
        // A progress dialog is open while the render runs and has to be closed once the result is
        // delivered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return PMSharedPrefUtil.DEFAULT_PATH + "/" + name;
    }

    private void addMusic(String name) throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), name);
        // ffmpeg writes a 20-second 440 Hz tone, and the next line tells the shadow player that it
        // lasts 20000 ms.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=20", song.getPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(20000, 0));
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, song.getPath());
        click(R.id.adMusic);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Background Music", shadowOf(ask).getTitle());
        // The neutral button of the "Background Music" dialog opens the system audio picker on the
        // external audio URI.
        ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        Intent picker = shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, picker.getData());
        // The picker's result is faked with the URI of the MediaStore row inserted for the song,
        // whose DATA column holds its path.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row)));
        idle();
    }

    @Test
    public void gridShowsPickedPhotosAndTapOpensEditor() throws Exception {
        pick(640, 480, 480, 640);
        RecyclerView grid = edit.findViewById(R.id.menu_recycler_view);
        assertEquals(2, grid.getChildCount());
        for (int i = 0; i < 2; i++) {
            View cell = grid.getChildAt(i);
            assertEquals(View.VISIBLE, cell.findViewById(R.id.imageView_click).getVisibility());
            ImageView photo = cell.findViewById(R.id.imageView1);
            // Thumbnails load in the background, so this polls up to 100 times, 50 ms apart, for a
            // bitmap wider than 100 pixels.
            for (int t = 0; t < 100 && !(photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() > 100); t++) {
                Thread.sleep(50);
                idle();
            }
            BitmapDrawable shown = (BitmapDrawable) photo.getDrawable();
            assertTrue(near(COLORS[i], shown.getBitmap().getPixel(50, 50)));
            // Tapping a cell copies the photo into temp_editPhot under its own file name and opens
            // EditImageActivity with that copy's path in both extras.
            cell.performClick();
            Intent editor = shadowOf(edit).getNextStartedActivity();
            String copy = ScreenCaptureLibrary.temp_editPhot + "p" + i + ".jpg";
            assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals(copy, editor.getStringExtra("imgPath"));
            assertEquals(copy, editor.getStringExtra("fileName"));
            assertTrue(new File(copy).isFile());
        }
        // The add-photo button finishes the edit page.
        click(R.id.adPhoto);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void settingsSetSecondsOfEveryPhoto() throws Exception {
        long before = System.currentTimeMillis();
        pick(640, 480, 480, 640);
        click(R.id.settings);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        // The default movie name is the current time in milliseconds, so it must fall between the
        // times read before and after the page opened.
        long name = Long.parseLong(edit.fileNmae.getText().toString());
        assertTrue(name >= before && name <= System.currentTimeMillis());
        ((Spinner) settings.findViewById(R.id.spinner_length)).setSelection(3);
        idle();
        for (ItemHolder item : Constants.selectedData)
            assertEquals(4, item.frm);
        settings.findViewById(R.id.close).performClick();
        assertFalse(settings.isShowing());
    }

    @Test
    public void musicIsPickedPlayedAndRemoved() throws Exception {
        pick(640, 480);
        // After picking, the music bar appears and playback starts; the title shows
        // "summer_holiday_them", the first 19 characters of the song's name.
        addMusic("summer_holiday_theme_song.mp3");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.musicLayout).getVisibility());
        assertEquals("summer_holiday_them", ((TextView) edit.findViewById(R.id.title_)).getText().toString());
        MediaPlayer player = CustomMideaPlayer.getInstance().getMedia();
        assertTrue(player.isPlaying());
        assertTrue(edit.findViewById(R.id.seekbar).isEnabled());
        click(R.id.play_pause);
        assertFalse(player.isPlaying());
        // Tapping add-music while a song is set removes it: the bar is hidden and the player
        // singleton is gone.
        click(R.id.adMusic);
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.musicLayout).getVisibility());
        assertNull(CustomMideaPlayer.getInstance());
    }

    @Test
    public void convertMakesMovieOfThePhotosAndListsIt() throws Exception {
        // Three photos give a 6-second movie, 2 seconds each; seconds 1, 3 and 5 fall in the
        // middle of each slide, sampled at column 158 near the centre.
        pick(640, 480, 480, 640, 200, 120);
        String movie = convert() + ".mp4";
        probe(movie, 6);
        for (int s = 0; s < 3; s++)
            assertTrue(near(COLORS[s], px(movie, 2 * s + 1, 158)));
        // The first photo is a portrait after its EXIF turn, so it has black bars at the sides of
        // the 4:3 frame and column 2 is black.
        assertTrue(near(Color.BLACK, px(movie, 1, 2)));
        // The 200x120 photo is wider than 4:3, so it fills the frame's width and column 2 already
        // shows its blue.
        assertTrue(near(COLORS[2], px(movie, 5, 2)));
        Intent next = shadowOf(edit).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(ConvertedVideos.class, next).setup().get().findViewById(R.id.list_video);
        // The finished movie is the newest file in the folder, so it is the list's first item.
        assertEquals(movie, ((VideoFile) list.getAdapter().getItem(0)).getPath());

        // Converting again under the same name is refused, and so is a blank name.
        click(R.id.convert);
        assertEquals("File Name Already exist", ShadowToast.getTextOfLatestToast());
        edit.fileNmae.setText(" ");
        click(R.id.convert);
        assertEquals("Insert a file name", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt starts an activity; the earlier list intent was already taken by
        // getNextStartedActivity.
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void convertWithMusicMixesItsSliceFromThePlayPosition() throws Exception {
        pick(640, 480, 480, 640);
        addMusic("song.mp3");
        // Advancing the clock 17 s plays the 20-second tone to about second 17, leaving less than
        // the 4 seconds that two photos last, so converting only warns and writes no movie.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
        click(R.id.convert);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Selected Music duration is less"));
        assertFalse(new File(PMSharedPrefUtil.DEFAULT_PATH, edit.fileNmae.getText() + ".mp4").exists());

        SeekBar bar = edit.findViewById(R.id.seekbar);
        bar.setProgress(25);
        // Moving the seek bar back to 25 and ending the touch makes enough of the tone remain for
        // the convert below to succeed.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        String movie = convert();
        // With music, the result is written under the "_au.mp4" name with an audio stream, and no
        // plain .mp4 of that name is left.
        assertFalse(new File(movie + ".mp4").exists());
        assertTrue(probe(movie + "_au.mp4", 4).contains("codec_type=audio"));
        assertEquals(ConvertedVideos.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelStopsRenderingAndRemovesTheMovie() throws Exception {
        pick(640, 480, 480, 640);
        String name = edit.fileNmae.getText().toString();
        click(R.id.convert);
        Dialog progress = ShadowDialog.getLatestDialog();
        ((AlertDialog) progress).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Running 100 ms of posted main-thread work delivers the cancel before await waits for the
        // worker to stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await();
        assertFalse(progress.isShowing());
        // A cancelled render leaves no movie file and opens no list screen.
        assertFalse(new File(PMSharedPrefUtil.DEFAULT_PATH, name + ".mp4").exists());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void convertWithoutPhotosAsksForOne() {
        // Opened without any picking, the edit page has an empty selection, because setUp cleared
        // Constants.
        edit = Robolectric.buildActivity(GalaryEditPage.class).setup().get();
        click(R.id.convert);
        assertEquals("Please Select At Least One Item", ShadowToast.getTextOfLatestToast());
    }
}
