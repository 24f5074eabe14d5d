/*
 * Drives ConvertedVideos and its list adapter under Robolectric. A real 2-second mpeg4 clip is
 * made once with the ffmpeg command, which must be on the PATH, and setUp copies it into the
 * emptied default output folder as two movies with fixed change times plus one non-movie file. The
 * tests then check the rows, an empty folder, playing, sharing, and the rename, delete and hide
 * options of each row's menu. Each call to row builds a fresh activity, so every check sees the
 * folder's current contents.
 */
package com.quavivik.videocreator;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnera.sqldb.PMSharedPrefUtil;
import com.app.utils.Constants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ConvertedVideosTest {
    private static File made;
    private static final String LONG = "a_very_long_movie_name_over_thirty_chars";
    private File dir, a, b;
    private ConvertedVideos activity;
    private ListView list;

    @BeforeClass
    public static void makeMovie() throws Exception {
        made = File.createTempFile("movie", ".mp4");
        // A 320x240 blue test pattern lasting 2 seconds is encoded as mpeg4; ffmpeg's output goes
        // to a .log file beside the movie so it does not flood the test output.
        new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=blue:s=320x240:d=2",
                "-vcodec", "mpeg4", made.getPath()).redirectErrorStream(true)
                .redirectOutput(new File(made.getPath() + ".log")).start().waitFor();
        // A failed or missing ffmpeg leaves an empty file, stopping the class here instead of in
        // every test.
        assertTrue(made.length() > 0);
    }

    @Before
    public void setUp() throws Exception {
        // The shared picking state is static and would otherwise carry over from other test
        // classes.
        Constants.cleanAllData(true);
        dir = new File(PMSharedPrefUtil.DEFAULT_PATH);
        dir.mkdirs();
        // Leftover files from earlier tests would add rows and break the expected count of two.
        for (File f : dir.listFiles()) f.delete();
        // trip.mp4 is changed at 2000 s and the long name at 1000 s, so trip.mp4 is row 0 in the
        // newest-first list.
        a = copy("trip.mp4", 2000);
        b = copy(LONG + ".mp4", 1000);
        // A non-.mp4 file in the folder must be left out of the list.
        Files.write(new File(dir, "vk.log").toPath(), new byte[]{1});
        // Only trip.mp4 gets a duration from the shadow retriever; the other reads as 0, which
        // keeps its duration view hidden.
        ShadowMediaMetadataRetriever.addMetadata(a.getPath(), METADATA_KEY_DURATION, "2000");
    }

    private File copy(String name, long modified) throws Exception {
        File f = new File(dir, name);
        Files.copy(made.toPath(), f.toPath());
        // setLastModified takes milliseconds, so 2000 becomes 2000000 ms.
        f.setLastModified(modified * 1000);
        return f;
    }

    private View row(int i) {
        activity = Robolectric.buildActivity(ConvertedVideos.class).setup().get();
        list = activity.findViewById(R.id.list_video);
        // populateItems lays out the ListView's children so that getChildAt returns real rows.
        shadowOf(list).populateItems();
        return list.getChildAt(i);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void option(View row, int item) {
        row.findViewById(R.id.iv_studio_settings).performClick();
        // The settings icon opens an AlertDialog whose view is the menu ListView; positions 0, 1
        // and 2 are rename, delete and hide in the tests below.
        ListView menu = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        menu.performItemClick(null, item, item);
    }

    @Test
    public void listShowsOneRowPerMovie() {
        View first = row(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("trip", text(first, R.id.tv_studio_name));
        // The 2000 ms duration is shown as "00:02".
        assertEquals("00:02", text(first, R.id.tv_studio_duration));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_studio_duration).getVisibility());
        View second = list.getChildAt(1);
        // LONG has 40 characters and the row shows its first 30.
        assertEquals(LONG.substring(0, 30), text(second, R.id.tv_studio_name));
        assertFalse(text(second, R.id.tv_studio_date).isEmpty());
        assertNotEquals(View.VISIBLE, second.findViewById(R.id.tv_studio_duration).getVisibility());
    }

    @Test
    public void emptyFolderShowsEmptyList() {
        new File(dir, "empty").mkdirs();
        // Pointing the "folder" setting at an empty subfolder leaves the adapter with no rows.
        PMSharedPrefUtil.setSetting(RuntimeEnvironment.getApplication(), "folder", dir + "/empty");
        row(0);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void playOpensPlayerOrOutsideViewer() {
        row(0).findViewById(R.id.iv_studio_thumb).performClick();
        // The thumbnail of row 0 starts an activity carrying the movie's path as "videoPath".
        assertEquals(a.getPath(), next().getStringExtra("videoPath"));
        list.getChildAt(0).findViewById(R.id.ll_studio_info).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), next().getComponent().getClassName());
        list.getChildAt(1).findViewById(R.id.ll_studio_info).performClick();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, which the app reports with the cannot_open toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.getChildAt(1).findViewById(R.id.iv_studio_thumb).performClick();
        assertEquals(activity.getString(R.string.cannot_open), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheMovie() {
        row(0).findViewById(R.id.iv_studio_share).performClick();
        // The started intent is a chooser; the actual send intent is inside it under EXTRA_INTENT.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void renameRefusesBlankAndRenames() {
        // Names are tried in order: a blank one is refused with the war_new_name toast, "no/dir"
        // fails with a "Cannot rename" toast and leaves trip.mp4 in place, and "beach" renames it.
        for (String name : new String[]{"  ", "no/dir", "beach"}) {
            option(row(0), 0);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) ((ViewGroup) shadowOf(ask).getView()).getChildAt(0)).setText(name);
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling runs the toast and list refresh the dialog posts after its button.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Rename trip to beach", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.war_new_name)));
        assertTrue(ShadowToast.showedToast("Cannot rename trip to no/dir"));
        assertFalse(a.exists());
        assertTrue(new File(dir, "beach.mp4").exists());
        // list belongs to the activity built in the last loop round, whose row 0 already shows the
        // new name.
        assertEquals("beach", text(list.getChildAt(0), R.id.tv_studio_name));
    }

    @Test
    public void deleteRemovesFileAndRow() {
        option(row(0), 1);
        assertFalse(a.exists());
        assertEquals(1, list.getAdapter().getCount());
        // Deleting the file behind the adapter's back makes the delete option fail, so the row
        // stays and the toast has no space before the name.
        b.delete();
        option(list.getChildAt(0), 1);
        assertEquals("Cannot delete" + b.getName().replace(".mp4", ""), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void hideOpensPromotionOrVaultApp() {
        // Without the vault app installed, the hide option shows a promotion dialog whose install
        // button opens the store page.
        option(row(0), 2);
        Dialog promo = ShadowDialog.getLatestDialog();
        promo.findViewById(R.id.fb_install).performClick();
        assertEquals(Uri.parse("market://details?id=videoplayer.videovault.privatelocker"), next().getData());
        option(row(0), 2);
        promo = ShadowDialog.getLatestDialog();
        promo.findViewById(R.id.fb_close).performClick();
        assertFalse(promo.isShowing());
        PackageInfo info = new PackageInfo();
        info.packageName = "videoplayer.videovault.privatelocker";
        // Installing the package with a launcher activity makes the same option start that app
        // instead of showing the dialog.
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        option(row(0), 2);
        assertEquals(info.packageName, next().getPackage());
    }
}
