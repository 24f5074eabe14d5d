/*
 * Shows the items of one folder, picked by the "sel" extra as a key into Constants.mapFolder, in a
 * three-column grid sorted newest first. Tapping an item toggles it in the shared
 * Constants.selectedData, keeps a per-folder pick count in Constants.mapFolderCount, and makes or
 * removes a temp copy of its thumb through FileUtils, within the "max_images" limit. As on the
 * folder list screen, confirm needs one selected item and reaches GalaryEditPage after the ad
 * flow; the toolbar arrow simply goes back.
 */
package com.quavivik.videocreator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.utils.Constants;
import com.app.utils.ItemHolder;
import com.alnera.Add.AdClickListener;
import com.alnera.Add.AdCloseListener;
import com.alnera.Add.AdControllerPanel_test;
import com.alnera.EventListener.RecycleViewClickListener;
import com.alnera.adapter.GalaryListShowAdapter;
import com.alnera.adapter.GridSpacingItemDecoration;
import com.alnera.sqldb.PMSharedPrefUtil;
import com.alnera.utils.FileUtils;
import com.alnera.utils.NetInfo;
import com.alnera.utils.print;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GalaryListShowActivity extends AppCompatActivity implements RecycleViewClickListener {

    RecyclerView recyclerView;
    Context con;
    /**
     * Folder key taken from the "sel" extra, and used as the key for this folder's count in
     * Constants.mapFolderCount.
     */
    String mSelectedFolder;
    GalaryListShowAdapter adapter;
    @Bind(R.id.titletext)
    TextView titletext;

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
        // Reuses the folder list's layout, so the same ids for the grid, title, confirm button and
        // ad container are found here.
        setContentView(R.layout.galarylist_activity);
        con = this;

        ButterKnife.bind(this);

        adControllerPanel_test = new AdControllerPanel_test(this);
        adControllerPanel_test.LoadRewardVideo(this);

        add_lay = (LinearLayout) findViewById(R.id.layout_adview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });


        Bundle extras = getIntent().getExtras();

        // Without extras no grid is set up and adapter stays null, which onResume and onClick
        // check for.
        if(extras!=null)
        {
            mSelectedFolder = extras.getString("sel");

            // Only the limit is shown here, for example "Add Moments (30) "; the count is added on
            // the first tap or in onPause.
            titletext.setText("Add Moments ("+PMSharedPrefUtil.getIntSetting(getApplicationContext(),"max_images",30)+") ");

            getSupportActionBar().setTitle(null);
            loadRecycleView();
            makeFolderView();

        }

        if (NetInfo.isOnline(con))
        {
            adControllerPanel_test.LoadBanner(this,add_lay);
        }else {
            add_lay.setVisibility(View.GONE);
        }

    }


    @OnClick(R.id.confirm) public void confirmDialog()
    {

        // This is the same gate as on the folder list: an empty selection only shows a toast.
        if(Constants.selectedData.size() > 0)
        {
            adControllerPanel_test.showRewardVideoAds(new AdCloseListener() {
                @Override
                public void onAdClosed(boolean isReward) {

                    // Without a reward, another ad from showOnAdLoad is shown and GalaryEditPage
                    // opens when it closes; with a reward the page opens straight away.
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
        // Refreshes the title with the current count as the screen is left.
        titletext.setText("Add Moments (" + Constants.selectedData.size() + "/" + PMSharedPrefUtil.getIntSetting(getApplicationContext(), "max_images", 30) + ") ");
    }

    @Override
    protected void onResume() {

        // Redraws the grid so it matches the current Constants.selectedData.
        if(adapter!=null){
            adapter.noifyRecycleView();
        }

        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void makeFolderView()
    {

        String selDir = getIntent().getStringExtra("sel");
        // The "sel" extra must be a key in Constants.mapFolder. The list it maps to is sorted in
        // place, so that list itself takes the new order.
        alldata = Constants.mapFolder.get(selDir);

        // An empty folder gets no adapter and the grid stays blank; empty_view is not changed on
        // this screen.
        if(alldata.size()>0)
        {
            // newest first
            Collections.sort(alldata, new Comparator<ItemHolder>() {
                public int compare(ItemHolder o1, ItemHolder o2) {
                    // o2.getDate() is called directly, so each item needs a non-null date.
                    return o2.getDate().compareTo(o1.getDate());
                }
            });
            loadVideoFiles(alldata);
        }
    }


    private void loadRecycleView()
    {
        recyclerView = (RecyclerView) findViewById(R.id.menu_recycler_view);
        // Three columns, with 1 dp between cells as converted by dpToPx.
        GridLayoutManager llm = new GridLayoutManager(con,3);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(1), true));
    }


    ArrayList<ItemHolder> alldata;

    /**
     * The alldata field was already set by makeFolderView; this parameter hides it and is passed
     * to the adapter.
     */
    private void loadVideoFiles(ArrayList<ItemHolder> alldata)
    {
        adapter = new GalaryListShowAdapter(con, alldata,1);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
    }


    /**
     * Rounds the density-scaled value: 1 dp at density 1.5 gives 1.5, which rounds to 2 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }


    @Override
    public void onClick(ItemHolder vitem, int position) {

        // A selected item is removed. Its folder's count drops by one if the folder has an entry,
        // and the entry stays even at zero; for example, 1 becomes 0.
        if(Constants.selectedData.contains(vitem))
        {
            if(Constants.mapFolderCount.containsKey(mSelectedFolder))
            {
                int count = Constants.mapFolderCount.get(mSelectedFolder)-1;
                Constants.mapFolderCount.put(mSelectedFolder,count);
            }

            fileDelete(vitem);
            Constants.selectedData.remove(vitem);

        }else {

            int select_limit = PMSharedPrefUtil.getIntSetting(getApplicationContext(),"max_images",30);

            // With the default limit of 30 and 30 items already chosen, the dialog is shown and
            // nothing changes.
            if (Constants.selectedData.size() >= select_limit)
            {
                errorDialog("Maximum Photos Used", "you already reach exceed limit to number of photo selection!Please select maximum " + select_limit + " photo at a time to create video.");
                return;
            }
            // The item is added even when fileAdd could not make a copy.
            fileAdd(vitem);
            Constants.selectedData.add(vitem);

            // The folder's count starts at 1 on its first pick and then grows by one with each
            // pick.
            if(Constants.mapFolderCount.containsKey(mSelectedFolder))
            {
                int count = Constants.mapFolderCount.get(mSelectedFolder)+1;
                Constants.mapFolderCount.put(mSelectedFolder,count);
            }else {
                Constants.mapFolderCount.put(mSelectedFolder,1);
            }
        }


        // The title and grid refresh after either branch; for example, 5 picks with the default
        // limit read "Add Moments (5/30) ".
        titletext.setText("Add Moments (" + Constants.selectedData.size() + "/" + PMSharedPrefUtil.getIntSetting(getApplicationContext(), "max_images", 30) + ") ");

        if (adapter != null) {
            adapter.noifyRecycleView();
        }
    }

    /**
     * Shows a themed message with a single OK button that only closes it.
     */
    protected void errorDialog(String title, String msg){
        AlertDialog.Builder alertBox = showMessage(title, msg);
        alertBox.setPositiveButton("OK", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog,int which){
                dialog.dismiss();
            }
        });
        alertBox.create().show();
    }

    protected AlertDialog.Builder showMessage(String title,String msg){
        // ContextThemeWrapper applies R.style.AlertDialogCustom to the dialog; the builder is
        // returned unshown so callers can add buttons.
        AlertDialog.Builder alertBox = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        alertBox.setTitle(title);
        alertBox.setMessage(msg);
        return alertBox;
    }

    /**
     * Called from onClick before the item leaves Constants.selectedData.
     */
    private void fileDelete(ItemHolder vitem)
    {
        // The temp copy fileAdd made is removed, and the item has no temp thumb again.
        if(!FileUtils.isEmptyString(vitem.getTempThumb()))
        {
            FileUtils.deleteFile(vitem.getTempThumb());
            vitem.setTempThumb("");
        }
    }

    private void fileAdd(ItemHolder vitem)
    {
        // The target path is derived from the item's file thumb by FileUtils.getFileName_Path.
        String path = FileUtils.getFileName_Path(vitem.getFileThumb());

        print.message("path..fileName_"+vitem.getFileThumb());

        try {
            // moveCopy's return value replaces the target path, and any exception discards it.
            path = FileUtils.moveCopy(vitem.getFileThumb(),path);
        } catch (Exception e) {
            path = null;
            e.printStackTrace();
        }

        // Only a non-empty result becomes the temp thumb, which fileDelete later removes.
        if(!FileUtils.isEmptyString(path))
        {
            print.message("path.."+path);
            vitem.setTempThumb(path);
        }
    }


    @Bind(R.id.empty_view)
    TextView empty_view;
}
