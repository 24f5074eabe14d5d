package com.quavivik.videocreator;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Button;

import com.app.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start example (not part of the test run): launches the app from its launcher activity on
 * the host, with photos in two folders and storage permission granted, follows the splash into
 * the home screen and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestMedia.register();
        TestMedia.photo("DCIM/Camera", "beach.jpg", Color.BLUE, 640, 480, 1700000000L);
        TestMedia.photo("DCIM/Camera", "forest.jpg", Color.GREEN, 480, 640, 1700000100L);
        TestMedia.photo("Pictures/Party", "cake.jpg", Color.MAGENTA, 500, 500, 1700000200L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        while (!splash.isFinishing()) {
            Thread.sleep(50);
        }
        manuPage home = Robolectric.buildActivity(manuPage.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The photo scan runs on a worker thread; its result and the HUD's dismissal come back
        // through the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (Constants.mapFolder.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        System.out.println("Home screen of " + home.getString(R.string.app_name));
        System.out.println("  toolbar title: " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        System.out.println("  buttons: " + ((Button) home.findViewById(R.id.menu_convert)).getText()
                + " | " + ((Button) home.findViewById(R.id.menu_converter)).getText());
        System.out.println("  slider slides: " + ((ViewGroup) home.findViewById(R.id.slider)).getChildCount());
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            titles.append(i == 0 ? "" : " | ").append(menu.getItem(i).getTitle());
        }
        System.out.println("  drawer menu: " + titles);
        System.out.println("  photo folders found: " + Constants.mapFolder.size() + " " + Constants.mapFolder.keySet());
    }
}
