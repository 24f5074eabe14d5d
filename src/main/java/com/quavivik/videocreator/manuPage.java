/*
 * Home screen with a navigation drawer, a promotional image slider and two menu buttons. onCreate
 * builds the window, binds views through ButterKnife, creates the ad controller and preloads a
 * reward video, then fills the slider and asks for storage permission. Once permission is granted,
 * RetreiveVideoList indexes every image in the media store into the shared Constants.mapFolder,
 * grouped by folder, while a progress HUD blocks the screen. The buttons and drawer entries lead
 * through the same ad sequence to the gallery list or to the converted videos screen.
 */
package com.quavivik.videocreator;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.screencapture.ScreenCaptureLibrary;
import com.app.utils.Constants;
import com.app.utils.ItemHolder;
import com.bumptech.glide.request.RequestOptions;
import com.glide.slider.library.Animations.DescriptionAnimation;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.BaseSliderView;
import com.glide.slider.library.SliderTypes.TextSliderView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.alnera.Add.AdClickListener;
import com.alnera.Add.AdCloseListener;
import com.alnera.Add.AdControllerPanel_test;
import com.alnera.EventListener.Event;
import com.alnera.EventListener.OnEventListener;
import com.alnera.utils.IntentUtils;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.util.ArrayList;

public class manuPage extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, BaseSliderView.OnSliderClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate and cleared by the binder's unbind; setUpAutoSlider
     * relies on it being bound.
     */
    @Bind(R.id.slider)
    SliderLayout mDemoSlider;
    public Context con;
    /**
     * Created in onCreate before any click can reach loadPhotos or checkPermission, which both
     * depend on it.
     */
    public AdControllerPanel_test adControllerPanel_test;
    /**
     * Created only in dataLoad's granted branch; scheduleDismiss closes it after the scan.
     */
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and flags are set before setContentView, which Android requires for
        // requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindowManager().getDefaultDisplay();
        setContentView(R.layout.home_main);
        con = manuPage.this;
        // Binding must follow setContentView so the slider and menu views already exist.
        ButterKnife.bind(this);
        adControllerPanel_test = new AdControllerPanel_test(manuPage.this);
        // The reward video is loaded up front so it can be ready when a menu action later asks to
        // show it.
        adControllerPanel_test.LoadRewardVideo(this);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Movie Creator");
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState aligns the toolbar's drawer icon with the drawer's current open or closed
        // state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list makes the drawer icons draw in their own colors instead of one shared
        // tint.
        navigationView.setItemIconTintList(null);

        // The slider is filled after binding because it uses mDemoSlider; dataLoad then starts the
        // permission request and image scan.
        setUpAutoSlider();
        dataLoad();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        System.gc();
    }

    /**
     * Builds an HTML credits text and passes it, with the screen width and height in pixels, to
     * Event.alertBoxCredit to show the about dialog.
     */
    private void about() {
        Event event = new Event();
        event.setOnEventListener(new OnEventListener() {
            @Override
            public void callback_(String result) {
                if (result.equalsIgnoreCase("success")) {

                }
            }
        });

        String credits = "App Icon,Splash Screen And some other graphical components,Images are taken from some open source or free website like " + " <a href=https://www.freepik.com/>freepik</a>" + " , " + " <a href=https://www.flaticon.com/>flaticon</a>" + " , " + " <a href=https://www.vecteezy.com/>vecteezy</a>" + " , " + " <a href=https://unsplash.com/>unsplash</a>" + " , " + " <a href=https://www.flickr.com/>flickr</a>" + " , " + " <a href=https://www.kissclipart.com>kissclipart</a>" + " , " + " <a href=https://icons8.com/>icons8</a>" + " .";
        event.alertBoxCredit(getApplicationContext(), con, "About & Credit", credits, "Ok", true, getwidth(), getHeight());
    }

    /**
     * The drawer's nav_convert entry calls the same loadPhotos, so both paths share one ad
     * sequence.
     */
    @OnClick(R.id.menu_convert)
    public void menuConvert() {
        loadPhotos();

    }

    /**
     * Same action as the drawer's nav_converted entry; storage permission is asked before the ad
     * sequence starts.
     */
    @OnClick(R.id.menu_converter)
    public void menuConverter() {
        checkPermission();
    }


    /**
     * An open drawer takes the back press and closes; only when it is already closed does back
     * reach the default handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Every entry, matched or not, closes the drawer and returns true so the item counts as
     * handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_moreApps) {
            moreApps();

        } else if (id == R.id.nav_rateus) {
            rateUs();

        } else if (id == R.id.nav_share) {
            shareApp();

        } else if (id == R.id.nav_about) {
            about();

        } else if (id == R.id.nav_converted) {
            checkPermission();

        } else if (id == R.id.nav_convert) {
            loadPhotos();

        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * If no app can open the link the exception is caught and nothing happens.
     */
    private void moreApps() {
        String url="https://play.google.com/store/apps/developer?id=Example+Studio";
        try {
            Intent gotogoogle = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(gotogoogle);
        } catch (android.content.ActivityNotFoundException anfe) {
        }

    }

    /**
     * The market scheme targets an installed store app; if none handles it, the catch opens the
     * same listing over http instead.
     */
    private void rateUs() {
        String appPackageName = getApplicationContext().getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void shareApp() {
        String appPackageName = getApplicationContext().getPackageName(); // getPackageName() from Context or Activity object
        String url = "http://play.google.com/store/apps/details?id=" + appPackageName;
        // The chooser lets the user pick the target app; the text carries the store link built
        // from this package name.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Photo Movie Creator");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Download Photo Movie Creator app \n" + url);

        startActivity(Intent.createChooser(sharingIntent, "Photo Movie Creator"));
    }


    private void dataLoad() {
        // The scan starts only from onGranted; a denial falls to the library's default handler and
        // leaves hud unset.
        Permissions.check(manuPage.this/*context*/, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, null/*rationale*/, null/*options*/, new PermissionHandler() {
            @Override
            public void onGranted() {
                hud = KProgressHUD.create(manuPage.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                hud.show();
                // Non-cancellable so the user cannot dismiss it while the scan runs; it closes
                // only through scheduleDismiss.
                hud.setCancellable(false);
                new RetreiveVideoList().execute("");


            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                // permission denied, block the feature.
                super.onDenied(context, deniedPermissions);
            }
        });

    }

    /**
     * Background scan of media store images. Results go into the static Constants.mapFolder, not
     * the task's return value, which is always null.
     */
    class RetreiveVideoList extends AsyncTask<String, Integer, String> {
        /**
         * Cursor from managedQuery, so its lifecycle is tied to this activity.
         */
        Cursor actualimagecursor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // When the folder index already holds entries, the scan and temp cleanup are
            // skipped. onPostExecute still runs and dismisses the HUD.
            if (Constants.mapFolder.size() > 0)
                return null;

            // Temporary files under ScreenCaptureLibrary's temp folder are deleted before the
            // index is rebuilt.
            ScreenCaptureLibrary.deleteTempRecursive(ScreenCaptureLibrary.TEMPFOLDER);

            String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_MODIFIED};
            // Only the path, id and modification date columns are fetched, with rows ordered by
            // bucket display name.
            actualimagecursor = manuPage.this.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null/* filter */, null, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

            // cursor starts before the first row, so moveToNext visits every image
            int count = actualimagecursor.getCount();
            // l counts rows from 1 so the last row reports 80: with 40 images the first row
            // publishes 1 * 80 / 40 = 2 and the fortieth 80. Integer division rounds down, and an
            // empty cursor never enters the loop, so the division never sees a zero count.
            int l = 1;
            while (actualimagecursor.moveToNext()) {
                int actualimagecolumn_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                int actualimagemodifieddate_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED);
                String imagepath = actualimagecursor.getString(actualimagecolumn_index);
                String modifiedDate = actualimagecursor.getString(actualimagemodifieddate_index);
                File actualFile = new File(imagepath);
                // The parent directory path is the grouping key; the first image of a folder
                // creates its list and later ones are appended to it.
                String folder = actualFile.getParent();

                if (Constants.mapFolder.containsKey(folder)) {
                    Constants.mapFolder.get(folder).add(new ItemHolder(folder, imagepath, modifiedDate));
                } else {
                    ArrayList<ItemHolder> list = new ArrayList<ItemHolder>();
                    list.add(new ItemHolder(folder, imagepath, modifiedDate));
                    Constants.mapFolder.put(folder, list);
                }
                publishProgress(l * 80 / count);
                l++;
            }
            com.alnera.utils.print.message("Constants.mapFolder.size()" + Constants.mapFolder.size());

            return null;
        }

        /**
         * Runs on the main thread whether the scan ran or was skipped, so the HUD is always
         * scheduled to close.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            scheduleDismiss();

        }
    }

    private void scheduleDismiss() {
        // The Handler is created here on the main thread, so the dismissal 100 ms later also runs
        // on that thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 100);
    }

    /***************************************
     * Movie making
     *****************************************************/


    private void loadPhotos() {
        // When the reward ad closes with skip false, a second ad is shown and the gallery opens
        // once that one closes; with skip true the gallery opens at once.
        adControllerPanel_test.showRewardVideoAds(new AdCloseListener() {
            @Override
            public void onAdClosed(boolean skip) {
                if (!skip) {
                    adControllerPanel_test.showOnAdLoad(new AdClickListener.CustomAdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(manuPage.this, GalaryListActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    Intent intent = new Intent(manuPage.this, GalaryListActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    private void checkPermission() {
        // Same ad sequence as loadPhotos but opening ConvertedVideos, and only after storage
        // permission is granted; a denial opens nothing.
        Permissions.check(manuPage.this/*context*/, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, null/*rationale*/, null/*options*/, new PermissionHandler() {
            @Override
            public void onGranted() {
                adControllerPanel_test.showRewardVideoAds(new AdCloseListener() {
                    @Override
                    public void onAdClosed(boolean skip) {
                        if (!skip) {
                            adControllerPanel_test.showOnAdLoad(new AdClickListener.CustomAdListener() {
                                @Override
                                public void onAdClosed() {
                                    Intent intent = new Intent(manuPage.this, ConvertedVideos.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            Intent intent = new Intent(manuPage.this, ConvertedVideos.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        });
    }

    //***********************************Auto Slider functions start
    private void setUpAutoSlider() {
        // Clearing first keeps repeated calls from stacking duplicate slides.
        mDemoSlider.removeAllSliders();

        // The two lists are index-aligned: icon i belongs to package i, and the loop below pairs
        // them by that index.
        ArrayList<Integer> permotionIcons = new ArrayList<>();
        ArrayList<String> permotionPackage = new ArrayList<>();

        permotionIcons.add(R.drawable.arcadio_barowser);
        permotionPackage.add("com." + "defaultbrowser" + "." + "fastbrowser");
        permotionIcons.add(R.drawable.facebook_downloader);
        permotionPackage.add("com." + "facebookvideo" + "." + "instagramvideo" + "." + "videodownloader");
        permotionIcons.add(R.drawable.private_video);
        permotionPackage.add("videoplayer" + "." + "videovault" + "." + "privatelocker");
        permotionIcons.add(R.drawable.video_photo_converter);
        permotionPackage.add("com.imageconverter.videotoimageconverter");
        permotionIcons.add(R.drawable.video_converter);
        permotionPackage.add("com" + "." + "videocutter" + "." + "videoconverter");
        permotionIcons.add(R.drawable.audio_converter);
        permotionPackage.add("com" + "." + "mp3" + "." + "audio" + "." + "converter");
        permotionIcons.add(R.drawable.music_player);
        permotionPackage.add("com" + "." + "music" + "." + "freemp3" + "." + "audioplayer");

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.fitCenter();
        for (int i = 0; i < permotionIcons.size(); i++) {
            TextSliderView textSliderView = new TextSliderView(con);
            textSliderView.image(permotionIcons.get(i)).description(null)
                    .setRequestOption(requestOptions)
                    .setBackgroundColor(Color.TRANSPARENT)
                    .setProgressBarVisible(false)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            // The package name travels with its slide in the bundle under "extra", where
            // onSliderClick reads it back.
            textSliderView.getBundle()
                    .putString("extra", permotionPackage.get(i));
            mDemoSlider.addSlider(textSliderView);
        }
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(2000);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // A slide without a bundle is ignored; otherwise its stored package name goes to
        // IntentUtils.gotoGoogleplayApp.
        Bundle bundle = slider.getBundle();
        if (bundle != null) {
            String data = bundle.getString("extra");
            IntentUtils.gotoGoogleplayApp(con, data);
        }
    }
    //***********************************Auto Slider functions end


    public int getwidth() {
        // Default display width in pixels; about passes it and getHeight to the credits dialog.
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
}
