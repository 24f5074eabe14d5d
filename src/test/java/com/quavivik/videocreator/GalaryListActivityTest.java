/*
 * Drives the folder list and the per-folder photo grid through Robolectric, starting from three
 * generated photos split over two folders. The setup lets the home screen's scan fill
 * Constants.mapFolder, and openList reaches the folder list the way a user would, through the home
 * screen's convert button. Picks are kept in the static Constants.selectedData and
 * Constants.mapFolderCount, which both screens read and write. Setup therefore clears them before
 * each test. Helpers read rows back as concatenated text, tap rows and read the tick icon, and the
 * tests check titles, dialogs, toasts, started intents and the photo copies in the temp edit
 * folder.
 */
package com.quavivik.videocreator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.screencapture.ScreenCaptureLibrary;
import com.app.utils.Constants;
import com.app.utils.ItemHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalaryListActivityTest {
    /**
     * Home screen built in setup; its convert button is the only way the tests open a folder list.
     */
    private manuPage home;
    /**
     * Path of the Camera photo beach.jpg, kept so a test can delete it before opening the list.
     */
    private String beach;
    /**
     * Controller of the most recent folder list, kept so openGrid can pause and stop it and tests
     * can later restart and resume it.
     */
    private ActivityController<GalaryListActivity> lc;

    @Before
    public void scanPhotos() throws Exception {
        // Static picks and folders from an earlier test would otherwise leak into this one, so
        // they are cleared before any photo is made.
        Constants.cleanAllData(true);
        Context app = RuntimeEnvironment.getApplication();
        TestMedia.register();
        // Two photos land in DCIM/Camera and one in Pictures/Party, giving exactly two folders;
        // only beach.jpg is blue, which the thumbnail check depends on.
        beach = TestMedia.photo("DCIM/Camera", "beach.jpg", Color.BLUE, 64, 48, 1700000000L);
        TestMedia.photo("DCIM/Camera", "forest.jpg", Color.GREEN, 48, 64, 1700000100L);
        TestMedia.photo("Pictures/Party", "cake.jpg", Color.MAGENTA, 50, 50, 1700000200L);
        // Without this grant the home screen shows a denial toast and runs no scan, leaving
        // mapFolder empty.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Offline: the ad stand-in's banner view would take the whole height of the list.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home = Robolectric.buildActivity(manuPage.class).setup().get();
        // The scan runs off the main thread, so this polls for up to 10 s of wall-clock time until
        // both folders are indexed.
        long end = System.currentTimeMillis() + 10000;
        while (Constants.mapFolder.size() < 2 && System.currentTimeMillis() < end) Thread.sleep(20);
        // The extra sleep and idle let the scan's result and the progress dialog's dismissal,
        // posted back to the main looper, run before a test starts.
        Thread.sleep(100);
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so work posted by clicks and by list layout
        // finishes before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GalaryListActivity openList() {
        home.findViewById(R.id.menu_convert).performClick();
        // Each call builds a new list activity from the intent the home screen just started, and
        // replaces lc.
        lc = Robolectric.buildActivity(GalaryListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        return lc.get();
    }

    private GalaryListShowActivity openGrid(GalaryListActivity list, int row) {
        tap(list, row);
        // The list is paused and stopped as it would be under the grid, so a later
        // lc.restart().resume() acts like returning to it.
        lc.pause().stop();
        return Robolectric.buildActivity(GalaryListShowActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView rows(Activity a) {
        // Both screens use the same recycler id, so this one helper serves the list and the grid.
        return a.findViewById(R.id.menu_recycler_view);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String row(Activity a, int i) {
        View v = rows(a).getChildAt(i);
        // Name, total and picked count are joined with no separator: a Camera folder with 2 photos
        // and none picked reads "Camera( 2 )( 0 )".
        return text(v, R.id.textView_name) + text(v, R.id.textView_total) + text(v, R.id.textView_sel_count);
    }

    private static String title(Activity a) {
        // The title is read from the whole window and has the form "Add Moments (picked/limit) ",
        // trailing space included.
        return text(a.getWindow().getDecorView(), R.id.titletext);
    }

    private static void tap(Activity a, int i) {
        // The click goes to the row's layout_list_view child rather than to the row view itself.
        rows(a).getChildAt(i).findViewById(R.id.layout_list_view).performClick();
        idle();
    }

    private static int tick(Activity a, int i) {
        // Returns the tick's visibility: the tests expect VISIBLE for a picked photo and INVISIBLE
        // otherwise, never GONE.
        return rows(a).getChildAt(i).findViewById(R.id.imageView_click).getVisibility();
    }

    private static void confirm(Activity a) {
        a.findViewById(R.id.confirm).performClick();
        idle();
    }

    private static String next(Activity a) {
        // Throws if nothing was started; tests that expect no start call assertNull on
        // getNextStartedActivity instead.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean blue(Drawable d) {
        // A placeholder that is not a bitmap counts as not loaded.
        if (!(d instanceof BitmapDrawable)) return false;
        // Pixel (4, 4) lies inside even the smallest 48-pixel photo, so a strong blue with little
        // red or green means beach.jpg's thumbnail is shown.
        int px = ((BitmapDrawable) d).getBitmap().getPixel(4, 4);
        return Color.blue(px) > 200 && Color.red(px) < 50 && Color.green(px) < 50;
    }

    /**
     * The Camera row comes first and shows the blue beach.jpg as its icon; the icon loads
     * asynchronously, so the test polls for up to 10 s and idles the looper on each round.
     */
    @Test
    public void folderListShowsEachScannedFolder() throws Exception {
        GalaryListActivity list = openList();
        // With no max_images preference set, the limit shown is 30.
        assertEquals("Add Moments (0/30) ", title(list));
        assertEquals(2, rows(list).getChildCount());
        assertEquals("Camera( 2 )( 0 )", row(list, 0));
        assertEquals("Party( 1 )( 0 )", row(list, 1));
        ImageView icon = rows(list).getChildAt(0).findViewById(R.id.imageView1);
        long end = System.currentTimeMillis() + 10000;
        while (!blue(icon.getDrawable()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(blue(icon.getDrawable()));
    }

    /**
     * Deleting beach.jpg removes the whole Camera row even though forest.jpg is still indexed
     * under that folder.
     */
    @Test
    public void folderListLeavesOutFoldersWithoutFirstPhotoOrShowsEmptyView() {
        assertTrue(new File(beach).delete());
        GalaryListActivity list = openList();
        assertEquals(1, rows(list).getChildCount());
        assertEquals("Party( 1 )( 0 )", row(list, 0));
        // Once mapFolder is cleared, a new list has no rows, so the empty view shows and the
        // recycler is GONE.
        Constants.cleanAllData(true);
        list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, rows(list).getVisibility());
    }

    /**
     * Grid position 0 of the Camera folder is forest.jpg. Picking it copies the file into
     * temp_editPhot under the same name, and unpicking it removes that copy.
     */
    @Test
    public void gridPicksAndUnpicksAPhoto() {
        GalaryListShowActivity grid = openGrid(openList(), 0);
        // The grid lays photos out in three columns.
        assertEquals(3, ((GridLayoutManager) rows(grid).getLayoutManager()).getSpanCount());
        assertEquals(2, rows(grid).getChildCount());
        tap(grid, 0);
        ItemHolder picked = Constants.selectedData.get(0);
        assertTrue(picked.thumb.endsWith("/forest.jpg"));
        // The copy path is plain string concatenation of temp_editPhot and the file name, which is
        // exactly what getTempThumb must return.
        File copy = new File(ScreenCaptureLibrary.temp_editPhot + "forest.jpg");
        assertEquals(copy.getPath(), picked.getTempThumb());
        assertEquals(new File(picked.thumb).length(), copy.length());
        // mapFolderCount is keyed by the picked photo's path field and counts picks in that
        // folder, going 0, then 1, then back to 0.
        assertEquals(1, (int) Constants.mapFolderCount.get(picked.path));
        assertEquals("Add Moments (1/30) ", title(grid));
        assertEquals(View.VISIBLE, tick(grid, 0));
        tap(grid, 0);
        assertTrue(Constants.selectedData.isEmpty());
        assertEquals(0, (int) Constants.mapFolderCount.get(picked.path));
        assertEquals("Add Moments (0/30) ", title(grid));
        assertEquals(View.INVISIBLE, tick(grid, 0));
        assertFalse(copy.exists());
    }

    /**
     * The limit is read from the default preferences, so it must be written before the list opens
     * for its title to read "(0/1)".
     */
    @Test
    public void gridRefusesAPickOverTheLimit() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("max_images", 1).commit();
        GalaryListActivity list = openList();
        assertEquals("Add Moments (0/1) ", title(list));
        GalaryListShowActivity grid = openGrid(list, 0);
        tap(grid, 0);
        // The second tap is over the limit, so it raises the dialog and leaves the pick list, the
        // count, the tick and the temp folder as they were after the first tap.
        tap(grid, 1);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Maximum Photos Used", shadowOf(d).getTitle());
        assertTrue(shadowOf(d).getMessage().toString().contains("maximum 1 photo"));
        assertEquals(1, Constants.selectedData.size());
        // Setup cleared the map, so the only entry is the one just picked.
        assertEquals(1, (int) Constants.mapFolderCount.values().iterator().next());
        assertEquals("Add Moments (1/1) ", title(grid));
        assertEquals(View.INVISIBLE, tick(grid, 1));
        // Exactly one file in the temp folder shows that the refused photo was never copied.
        assertEquals(1, new File(ScreenCaptureLibrary.temp_editPhot).list().length);
    }

    /**
     * A pick made in the Party grid (row 1) must show in the list after it is restarted and
     * resumed, while Camera's count stays 0.
     */
    @Test
    public void folderListShowsPicksMadeInTheGrid() {
        GalaryListActivity list = openList();
        tap(openGrid(list, 1), 0);
        lc.restart().resume();
        // Idling lets the rows re-bind before they are read.
        idle();
        assertEquals("Add Moments (1/30) ", title(list));
        assertEquals("Camera( 2 )( 0 )", row(list, 0));
        assertEquals("Party( 1 )( 1 )", row(list, 1));
    }

    /**
     * Confirm with no picks shows a toast and starts nothing, on the list and on the grid alike;
     * the second toast brings the count to 2. After one pick, both screens open GalaryEditPage,
     * because the picks are shared statics.
     */
    @Test
    public void confirmNeedsAPickThenOpensTheEditPage() {
        GalaryListActivity list = openList();
        confirm(list);
        assertEquals("Please Select At Least One Item", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        GalaryListShowActivity grid = openGrid(list, 0);
        confirm(grid);
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(grid).getNextStartedActivity());
        tap(grid, 0);
        confirm(grid);
        assertEquals(GalaryEditPage.class.getName(), next(grid));
        confirm(list);
        assertEquals(GalaryEditPage.class.getName(), next(list));
    }

    /**
     * Back on the folder list shows an Exit dialog, and its negative button keeps both the dialog
     * closed and the list open. The toolbar's navigation button shows the dialog again. Its
     * positive button finishes the list, and destroying it drops the picks and the temp folder but
     * keeps the scanned folders.
     */
    @Test
    public void leavingTheFolderListAsksThenDropsPicks() {
        GalaryListActivity list = openList();
        tap(openGrid(list, 0), 0);
        lc.restart().resume();
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(d).getTitle());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing() || list.isFinishing());
        Toolbar bar = list.findViewById(R.id.toolbar);
        // The navigation button has no id, so every ImageButton child of the toolbar is clicked.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Exit", d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(list.isFinishing());
        lc.pause().stop().destroy();
        assertTrue(Constants.selectedData.isEmpty() && Constants.mapFolderCount.isEmpty());
        // The whole temp folder is gone, not just its files.
        assertFalse(new File(ScreenCaptureLibrary.temp_editPhot).exists());
        assertEquals(2, Constants.mapFolder.size());
    }
}
