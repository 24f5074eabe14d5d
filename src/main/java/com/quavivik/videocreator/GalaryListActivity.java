/*
 * Lists the folders held in Constants.mapFolder, one row per folder whose first item's thumb file
 * still exists, and opens GalaryListShowActivity for a tapped folder. The title shows how many
 * items are in the shared Constants.selectedData against the "max_images" setting, and onResume
 * refreshes it so picks made on the folder screen show up on return. Confirm needs at least one
 * selected item and reaches GalaryEditPage through the ad flow. A temp edit folder is made on
 * start and emptied and removed, along with the shared data, in onDestroy; both back and the
 * toolbar arrow ask before leaving.
 */
package com.quavivik.videocreator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.screencapture.ScreenCaptureLibrary;
import com.app.utils.Constants;
import com.app.utils.ItemHolder;
import com.alnera.Add.AdClickListener;
import com.alnera.Add.AdCloseListener;
import com.alnera.Add.AdControllerPanel_test;
import com.alnera.EventListener.RecycleViewClickListener;
import com.alnera.adapter.GalaryListAdapter;
import com.alnera.adapter.GridSpacingItemDecoration;
import com.alnera.sqldb.PMSharedPrefUtil;
import com.alnera.utils.NetInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class GalaryListActivity extends AppCompatActivity implements RecycleViewClickListener {

    /**
     * Set by loadRecycleView, which must run before makeFolderView uses it.
     */
    RecyclerView recyclerView;
    Context con;
    GalaryListAdapter adapter;
    @Bind(R.id.titletext)
    TextView titletext;

    /**
     * Created in onCreate, where the reward video is loaded at once so confirmDialog can show it
     * later.
     */
    public AdControllerPanel_test adControllerPanel_test;
    private LinearLayout add_lay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindowManager().getDefaultDisplay();
        setContentView(R.layout.galarylist_activity);
        con = this;

        // Binding here fills empty_view before makeFolderView reads it.
        ButterKnife.bind(this);
        adControllerPanel_test = new AdControllerPanel_test(this);
        adControllerPanel_test.LoadRewardVideo(this);

        add_lay = (LinearLayout) findViewById(R.id.layout_adview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        titletext = (TextView) findViewById(R.id.titletext);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alartboxBackBtn(GalaryListActivity.this.getResources().getString(R.string.exit), GalaryListActivity.this.getResources().getString(R.string.lossData));

            }
        });

        // With 4 items selected and no saved "max_images" value this reads "Add Moments( 4/30) ";
        // 30 is only the default passed to getIntSetting.
        titletext.setText("Add Moments( " + Constants.selectedData.size() + "/" + PMSharedPrefUtil.getIntSetting(getApplicationContext(), "max_images", 30) + ") ");

        getSupportActionBar().setTitle(null);
        // loadRecycleView has to come first because makeFolderView reads recyclerView to set its
        // visibility and attach the adapter.
        loadRecycleView();
        makeFolderView();

        createEditTempFolder();

        // The banner is only requested when online; otherwise its container is hidden so it takes
        // no space.
        if (NetInfo.isOnline(con))
        {
            adControllerPanel_test.LoadBanner(this,add_lay);
        }else {
            add_lay.setVisibility(View.GONE);
        }
    }


    @OnClick(R.id.confirm) public void confirmDialog()
    {


        // With nothing selected the edit page is never opened, and a toast is shown instead.
        if(Constants.selectedData.size() > 0)
        {

            adControllerPanel_test.showRewardVideoAds(new AdCloseListener() {
                @Override
                public void onAdClosed(boolean isReward) {


                    // Both branches end on GalaryEditPage: without a reward, a second ad from
                    // showOnAdLoad is shown first and the page opens when that ad closes.
                    if(!isReward)
                    {
                        adControllerPanel_test.showOnAdLoad(new AdClickListener.CustomAdListener() {
                            @Override
                            public void onAdClosed() {
                                startActivity(new Intent(getApplicationContext(),GalaryEditPage.class));
                            }
                        });
                    }
                    else {
                        startActivity(new Intent(getApplicationContext(),GalaryEditPage.class));
                    }
                }
            });



        }else {
            Toast.makeText(con,"Please Select At Least One Item",Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        // Recomputed here because GalaryListShowActivity changes Constants.selectedData while this
        // screen is paused.
        titletext.setText("Add Moments (" + Constants.selectedData.size() + "/" + PMSharedPrefUtil.getIntSetting(getApplicationContext(), "max_images", 30) + ") ");

        // adapter is null when no folder was listed, so the refresh is skipped.
        if(adapter!=null){
            adapter.noifyRecycleView();
        }

        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // The shared data is cleaned and the temp edit folder removed when this list screen goes
        // away.
        Constants.cleanAllData(false);
        deleteEditTempFolder();
        super.onDestroy();
    }


    private void makeFolderView()
    {
        // With no folders the list is hidden, the empty view is shown, and no adapter is attached.
        if(Constants.mapFolder.size() == 0)
        {
            recyclerView.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
            return;
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
        }

        ArrayList<ItemHolder> fFolderName = new ArrayList<ItemHolder>();

        Iterator<String> iterator = Constants.mapFolder.keySet().iterator();
        while (iterator.hasNext())
        {
            String key = iterator.next();

            // A folder is listed only if its first item's thumb file exists on disk; the row keeps
            // the folder key, that thumb and the folder's item count. For example, a folder of 12
            // items whose first thumb was deleted is left out.
            if(new File(Constants.mapFolder.get(key).get(0).thumb).exists()) {
                fFolderName.add(new ItemHolder(key, Constants.mapFolder.get(key).get(0).thumb, Constants.mapFolder.get(key).size()));
            }
        }

        loadVideoFiles(fFolderName);
    }


    private void loadRecycleView()
    {
        recyclerView = (RecyclerView) findViewById(R.id.menu_recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(con,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(llm);
        // Items are spaced by 5 dp, turned into pixels by dpToPx.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(5), true));
    }



    /**
     * Holds the same list given to the adapter so onClick can turn a position into an item.
     */
    ArrayList<ItemHolder> alldata;


    private void loadVideoFiles(ArrayList<ItemHolder> alldata)
    {
        adapter = new GalaryListAdapter(con, alldata);
        this.alldata = alldata;
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
    }


    /**
     * applyDimension scales dp by the display density and the result is rounded: at density 2.0, 5
     * dp gives 10 px, and at 1.5, 5 dp gives 7.5, which rounds to 8.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }


    @Override
    public void onClick(ItemHolder vitem, int position) {

        // The item's path is sent as "sel", which GalaryListShowActivity uses as the key into
        // Constants.mapFolder, and the position is sent as "pos".
        startActivity(new Intent(getApplicationContext(), GalaryListShowActivity.class).putExtra("sel", alldata.get(position).path).putExtra("pos", position));
    }


    public void alartboxBackBtn(String title, String message) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(R.drawable.icon);

        // onBackPressed is called directly, not through onKeyDown, so the dialog is not shown
        // again and the activity leaves.
        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                onBackPressed();

            }
        });


        builder.setNegativeButton("Not Yet", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });


        builder.show();

    }

    private void createEditTempFolder() {

        // mkdirs also creates missing parent folders, and an existing folder is left as it is.
        File myDir = new File(ScreenCaptureLibrary.temp_editPhot);

        if (!myDir.exists()) {
            myDir.mkdirs();
        }
    }

    private void deleteEditTempFolder(){
        File dir = new File(ScreenCaptureLibrary.temp_editPhot);

        // listFiles is only called on a directory, so a missing folder skips the loop.
        if (dir.isDirectory())
        {
            // rename before deleting so the old path is released at once
            for (File f : dir.listFiles()) {
                // The new name is the old path with the current time in milliseconds appended; for
                // example, a.png with 1234 appended becomes a.png1234.
                File to = new File(f.getAbsolutePath()+System.currentTimeMillis());
                f.renameTo(to);
                to.delete();
            }
        }
        // File.delete removes a directory only when it is empty, so a file that failed to rename
        // or delete keeps the folder in place.
        dir.delete();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event opens the exit dialog and is consumed; repeats from a
        // held key and every other key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            alartboxBackBtn(getResources().getString(R.string.exit), getResources().getString(R.string.lossData));

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Bind(R.id.empty_view)
    TextView empty_view;
}
