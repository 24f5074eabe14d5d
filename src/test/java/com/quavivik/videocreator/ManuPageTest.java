/*
 * Exercises the home screen: the storage permission gate, the photo scan run under a progress
 * dialog, the timed slider, the two buttons and the drawer menu. Each test clears Constants and
 * registers test media, then builds the screen with or without the write-storage grant. Results
 * are read from started intents, toasts and dialogs. By default Robolectric records any started
 * intent whether or not something can handle it; after checkActivities(true), browser(url) decides
 * which view intents resolve, so a test can model a device with only a browser.
 */
package com.quavivik.videocreator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.utils.Constants;
import com.app.utils.ItemHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ManuPageTest {
    /**
     * Store path shared by the expected web links; each test adds its own scheme and query value.
     */
    private static final String STORE = "play.google.com/store/apps/details?id=";
    private Application app;

    @Before
    public void setUp() {
        Constants.cleanAllData(true);
        TestMedia.register();
        app = RuntimeEnvironment.getApplication();
    }

    private manuPage home(boolean granted) {
        // Without the grant the screen shows a denial toast and skips the scan.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(manuPage.class).setup().get();
    }

    private void idle(long ms) {
        // Advances the main looper's clock by ms and runs each task that falls due, which drives
        // the slider's timed turns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void awaitScan(Dialog hud) throws InterruptedException {
        // Allows up to 250 rounds of a 20 ms sleep plus 100 ms of looper time, stopping as soon as
        // the dialog is dismissed; callers check isShowing themselves.
        for (int i = 0; i < 250 && hud.isShowing(); i++) {
            Thread.sleep(20);
            idle(100);
        }
    }

    private Intent next(manuPage h) {
        return shadowOf(h).getNextStartedActivity();
    }

    private String opened(manuPage h) {
        Intent i = next(h);
        // Explicit intents yield their class name; view intents have no component, so their data
        // string is returned instead.
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString();
    }

    private void click(manuPage h, int id) {
        h.findViewById(id).performClick();
        idle(0);
    }

    private void nav(manuPage h, int id) {
        ((NavigationView) h.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    private void browser(String url) {
        // Registers a handler for exactly this view URL, so it resolves once activity checks are
        // on.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "browser";
        ri.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), ri);
    }

    @Test
    public void scanIndexesPhotosByFolderUnderTheHud() throws Exception {
        String a = TestMedia.photo("DCIM/Camera", "a.jpg", Color.BLUE, 64, 48, 1700000000L);
        String b = TestMedia.photo("DCIM/Camera", "b.jpg", Color.RED, 64, 48, 1700000100L);
        String c = TestMedia.photo("Pictures/Party", "c.jpg", Color.GREEN, 48, 64, 1700000200L);
        home(true);
        // The latest dialog right after setup is taken to be the scan's progress dialog.
        Dialog hud = ShadowDialog.getLatestDialog();
        assertNotNull(hud);
        awaitScan(hud);
        assertFalse(hud.isShowing());
        assertEquals(2, Constants.mapFolder.size());
        // Folders are keyed by each photo's parent directory.
        ArrayList<ItemHolder> camera = Constants.mapFolder.get(new File(a).getParent());
        assertEquals(2, camera.size());
        for (ItemHolder p : camera)
            assertEquals(p.thumb.equals(a) ? "1700000000" : p.thumb.equals(b) ? "1700000100" : "", p.date);
        assertNotEquals(camera.get(0).thumb, camera.get(1).thumb);
        ItemHolder party = Constants.mapFolder.get(new File(c).getParent()).get(0);
        assertEquals(c, party.thumb);
        assertEquals("1700000200", party.date);
        // A second home screen scans again, yet the Camera list from the first scan still holds
        // only two entries.
        home(true);
        awaitScan(ShadowDialog.getLatestDialog());
        assertEquals(2, camera.size());
    }

    @Test
    public void deniedPermissionRunsNoScanAndMyMoviesOpensNothing() throws Exception {
        TestMedia.photo("DCIM/Camera", "a.jpg", Color.BLUE, 64, 48, 1700000000L);
        manuPage h = home(false);
        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());
        // No dialog means no scan ran.
        assertNull(ShadowDialog.getLatestDialog());
        click(h, R.id.menu_converter);
        // Neither the My Movies button nor its drawer item starts anything without the grant.
        nav(h, R.id.nav_converted);
        assertNull(next(h));
        assertTrue(Constants.mapFolder.isEmpty());
    }

    @Test
    public void slidesTurnAndATapOpensTheStorePageOfItsApp() {
        manuPage h = home(false);
        ViewGroup s = h.findViewById(R.id.slider);
        // Seven slides, and only slide 0 is visible at first; 2000 ms of looper time turns to
        // slide 1.
        assertEquals(7, s.getChildCount());
        assertEquals(View.VISIBLE, s.getChildAt(0).getVisibility());
        idle(2000);
        assertEquals(View.GONE, s.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, s.getChildAt(1).getVisibility());
        String pkg = "com.facebookvideo.instagramvideo.videodownloader";
        s.getChildAt(1).performClick();
        // With activity checks off, the tap opens the store-app link for pkg.
        assertEquals("market://details?id=" + pkg, opened(h));
        // Once checks are on and only the web page has a handler, the same tap opens the https
        // page, so the app link is tried first and the web page is the fallback.
        shadowOf(app).checkActivities(true);
        browser("https://" + STORE + pkg);
        s.getChildAt(1).performClick();
        assertEquals("https://" + STORE + pkg, opened(h));
    }

    @Test
    public void drawerMoreAppsRateShareAndAbout() {
        manuPage h = home(false);
        nav(h, R.id.nav_moreApps);
        // More Apps opens the developer's store page over https.
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", opened(h));
        nav(h, R.id.nav_rateus);
        assertEquals("market://details?id=" + app.getPackageName(), opened(h));
        nav(h, R.id.nav_share);
        Intent chooser = next(h);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps a send intent in a chooser; its text names the app and links to its own
        // store page.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Download Photo Movie Creator app \nhttp://" + STORE + app.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));

        nav(h, R.id.nav_about);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("About & Credit", shadowOf(d).getTitle().toString());
        TextView msg = d.findViewById(android.R.id.message);
        // LinkMovementMethod makes the URL spans in the message clickable; the test expects seven
        // of them and follows the first.
        assertTrue(msg.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) msg.getText()).getSpans(0, msg.length(), URLSpan.class);
        assertEquals(7, links.length);
        links[0].onClick(msg);
        assertEquals("https://www.freepik.com/", opened(h));
        Button ok = d.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ok", ok.getText().toString());
        ok.performClick();
        idle(0);
        assertFalse(d.isShowing());
    }

    @Test
    public void withoutAStoreAppRateUsOpensTheWebPageAndMoreAppsNothing() {
        manuPage h = home(false);
        shadowOf(app).checkActivities(true);
        browser("http://" + STORE + app.getPackageName());
        nav(h, R.id.nav_rateus);
        assertEquals("http://" + STORE + app.getPackageName(), opened(h));
        nav(h, R.id.nav_moreApps);
        assertNull(next(h));
    }

    /**
     * Both the Convert button and its drawer item open the folder list, even without the storage
     * grant.
     */
    @Test
    public void convertOpensThePhotoFolders() {
        manuPage h = home(false);
        click(h, R.id.menu_convert);
        assertEquals(GalaryListActivity.class.getName(), opened(h));
        nav(h, R.id.nav_convert);
        assertEquals(GalaryListActivity.class.getName(), opened(h));
    }

    @Test
    public void myMoviesOpensTheMadeMovies() throws Exception {
        manuPage h = home(true);
        // With the grant, the scan has to finish before My Movies is tried.
        awaitScan(ShadowDialog.getLatestDialog());
        click(h, R.id.menu_converter);
        assertEquals(ConvertedVideos.class.getName(), opened(h));
        nav(h, R.id.nav_converted);
        assertEquals(ConvertedVideos.class.getName(), opened(h));
    }

    @Test
    public void backClosesTheOpenDrawerFirst() {
        manuPage h = home(false);
        DrawerLayout drawer = h.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        h.onBackPressed();
        // The drawer's close animation is driven by 100 steps of 16 ms of looper time, with
        // computeScroll called on each step.
        for (int i = 0; i < 100; i++) {
            idle(16);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer; the second finishes the screen.
        assertFalse(h.isFinishing());
        h.onBackPressed();
        assertTrue(h.isFinishing());
    }
}
