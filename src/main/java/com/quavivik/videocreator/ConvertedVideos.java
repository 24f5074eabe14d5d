/*
 * Shows the "My Movies" screen: a full-screen activity that keeps the screen on, with a back
 * toolbar, lists the .mp4 files of the output folder newest first through ListViewDownloadAdapter,
 * and loads an ad banner only when NetInfo reports a connection. The folder comes from the
 * "folder" setting, with PMSharedPrefUtil.DEFAULT_PATH when unset. loadVideos runs once in
 * onCreate, so the list shows the folder as it was when the activity was created.
 */
package com.quavivik.videocreator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnera.Add.AdControllerPanel_test;
import com.alnera.adapter.ListViewDownloadAdapter;
import com.alnera.datamodel.VideoFile;
import com.alnera.sqldb.PMSharedPrefUtil;
import com.alnera.utils.NetInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the .mp4 movies of the "folder" setting, newest first.
 */
public class ConvertedVideos extends AppCompatActivity {

    public AdControllerPanel_test adControllerPanel_test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.converted_videos);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The action bar title is cleared so that only the layout's own titletext view shows the
        // screen name.
        getSupportActionBar().setTitle(null);
        ((TextView) findViewById(R.id.titletext)).setText("My Movies");

        adControllerPanel_test = new AdControllerPanel_test(this);
        ListView listView = (ListView) findViewById(R.id.list_video);
        listView.setAdapter(new ListViewDownloadAdapter(this, this, loadVideos()));

        LinearLayout add_lay = (LinearLayout) findViewById(R.id.layout_adview);
        // Offline, the banner container is hidden so its space goes to the list.
        if (NetInfo.isOnline(this)) {
            adControllerPanel_test.LoadBanner(this, add_lay);
        } else {
            add_lay.setVisibility(View.GONE);
        }
    }

    /**
     * The .mp4 files of the output folder, newest first; a missing folder gives an empty list.
     */
    private ArrayList<VideoFile> loadVideos() {
        ArrayList<VideoFile> list = new ArrayList<VideoFile>();
        // listFiles returns null for a missing or unreadable folder, which the next check turns
        // into an empty list.
        File[] files = new File(PMSharedPrefUtil.getSetting(this, "folder", PMSharedPrefUtil.DEFAULT_PATH)).listFiles();
        if (files == null)
            return list;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a, so the order is descending: a file changed at 2000 s
                // comes before one changed at 1000 s.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            // Only regular files whose names end in exactly ".mp4" are kept, so "vk.log", folders
            // and "clip.MP4" are skipped; filtering after the sort keeps the newest-first order.
            if (file.isFile() && file.getName().endsWith(".mp4"))
                list.add(new VideoFile(file));
        }
        return list;
    }
}
