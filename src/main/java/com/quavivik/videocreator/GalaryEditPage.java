/*
 * Screen that shows the items in the shared Constants.selectedData list in a three-column grid,
 * lets the user choose background audio, set a per-item duration and an output name, then renders
 * a video. onCreate builds the grid, fills it from the shared list and creates the hidden settings
 * dialog that owns the file-name field, in that order. The CustomMideaPlayer singleton holds the
 * chosen audio, and the rendering code reads its position and length. ScreenCaptureLibrary reports
 * back through the onImageRenderingNotify methods, and completion runs an ad flow before opening
 * ConvertedVideos.
 */
package com.quavivik.videocreator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.screencapture.ImageProperty;
import com.app.screencapture.ScreenCaptureLibrary;
import com.app.utils.Constants;
import com.app.utils.CustomMideaPlayer;
import com.app.utils.ItemHolder;
import com.app.utils.Utils;
import com.alnera.Add.AdClickListener;
import com.alnera.Add.AdCloseListener;
import com.alnera.Add.AdControllerPanel_test;
import com.alnera.EventListener.RecycleViewClickListener;
import com.alnera.adapter.GalaryListShowAdapter;
import com.alnera.adapter.GridSpacingItemDecoration;
import com.alnera.ffmpegRander.onImageRenderingNotify;
import com.alnera.sqldb.PMSharedPrefUtil;
import com.alnera.utils.FileUtils;
import com.alnera.utils.NetInfo;
import com.alnera.utils.dialog;
import com.alnera.utils.print;
import com.photoedit.EditImageActivity;
import com.skydoves.elasticviews.ElasticImageView;

import java.io.File;
import java.util.ArrayList;

public class GalaryEditPage extends AppCompatActivity implements RecycleViewClickListener, onImageRenderingNotify {
    /**
     * These three fields are filled by the generated ViewBinder in ButterKnife.bind and set to
     * null again by its unbind.
     */
    @Bind(R.id.titletext)
    TextView titletext;
    @Bind(R.id.musicLayout)
    LinearLayout musicLayout;
    @Bind(R.id.adMusic)
    ElasticImageView adMusic_;
    Context con;
    RecyclerView recyclerView;
    GalaryListShowAdapter adapter;
    ArrayList<ItemHolder> alldata;
    /**
     * Chooses what the music button does next: false opens the picker prompt, true removes the
     * current music and hides the bar.
     */
    boolean musicBarShow = false;
    Dialog dialog_Settings;
    /**
     * This field and isWaterMark are passed to ScreenCaptureLibrary unchanged; nothing in this
     * class assigns them after their initial 0 and false.
     */
    private int mSelectedFilterIndex = 0;
    private boolean isWaterMark = false;
    /**
     * Holds the chosen audio path; an empty string means no music, and startRendering only reads
     * the player when this is non-empty.
     */
    String mSelectedAudio = "";
    /**
     * The field lives in the settings dialog's layout and stays null until SettingInitialize has
     * run.
     */
    EditText fileNmae;
    private LinearLayout add_lay;
    public AdControllerPanel_test adControllerPanel_test;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindowManager().getDefaultDisplay();
        setContentView(R.layout.galary_editpage_activity);

        con = this;
        // Binding has to follow setContentView so the ids resolve against the inflated layout.
        ButterKnife.bind(this);
        adControllerPanel_test = new AdControllerPanel_test(this);

        adControllerPanel_test.LoadRewardVideo(this);

        add_lay=(LinearLayout)findViewById(R.id.layout_adview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // set the title
        titletext.setText("Edit Moments");
        getSupportActionBar().setTitle(null);

        // The RecyclerView must be looked up and given its layout manager before makeFolderView
        // sets the adapter on it.
        loadRecycleView();
        makeFolderView();
        SettingInitialize();

        // The banner is only requested when online; otherwise its container is removed from
        // layout.
        if (NetInfo.isOnline(con)){
            adControllerPanel_test.LoadBanner(this,add_lay);
        }else{
            add_lay.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.adPhoto)
    public void adPhoto() {
        onBackPressed();
    }

    @OnClick(R.id.adMusic)
    public void adMusic() {
        // Any existing music is dropped before either branch runs, so opening the picker also
        // starts from no audio.
        mSelectedAudio = "";
        removeMedia();
        if (!musicBarShow) {
            musicDiaolg();
            musicBarShow = true;
        } else {
            adMusic_.setImageResource(R.drawable.add_music_);
            musicLayout.setVisibility(View.INVISIBLE);
            musicBarShow = false;
        }
    }

    @OnClick(R.id.settings)
    public void settings() {
        SettingAddDialog();
    }

    @OnClick(R.id.convert)
    public void confirmDialog() {
        // An empty selection shows a toast instead of rendering; startRendering checks the size
        // again itself.
        if (Constants.selectedData.size() > 0) {
            startRendering();
        } else {
            Toast.makeText(con, "Please Select At Least One Item", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Each time the screen returns to the foreground, the grid is refreshed and the file name
        // is reset to a new timestamp, so the default name is different each time.
        if (adapter != null)
            adapter.noifyRecycleView();
        if (fileNmae != null)
            fileNmae.setText(System.currentTimeMillis() + "");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the shared player so its audio does not outlive this screen.
        removeMedia();
        super.onDestroy();
    }

    private void removeMedia() {
        // The no-argument getInstance returns null when no player has been built, which is why
        // every caller checks it first.
        if (CustomMideaPlayer.getInstance() != null)
            CustomMideaPlayer.getInstance().destroyObj();
    }

    private void startRendering() {
        // This stays null only if SettingInitialize never ran, because the name is read from that
        // dialog's field.
        if (fileNmae == null) {
            Toast.makeText(con, "Sorry! No File", Toast.LENGTH_SHORT).show();
            return;
        }

        // Playback is paused before rendering; IllegalStateException, which MediaPlayer throws
        // when it is in the wrong state, is ignored so rendering can go on.
        try {
            if (CustomMideaPlayer.getInstance() != null)
                CustomMideaPlayer.getInstance().getMedia().pause();
        } catch (IllegalStateException ex) {
        }

        // The output is the saved folder (or the default) plus "/" plus the trimmed name plus
        // ".mp4"; for example, folder "/videos" and name "trip" give "/videos/trip.mp4".
        String path = PMSharedPrefUtil.getSetting(getApplicationContext(), "folder", PMSharedPrefUtil.DEFAULT_PATH) + "/";
        path += fileNmae.getText().toString().trim();
        File FileName = new File(path + ".mp4");
        // The existence check comes before the empty-name check, so a blank name is tested as
        // "folder/.mp4" first.
        if (FileName.exists()) {
            print.message("path...2..." + path + ".mp4");
            fileNmae.setError("Already exist");
            Toast.makeText(con, "File Name Already exist", Toast.LENGTH_SHORT).show();
        } else if (fileNmae.getText().toString().trim().length() == 0) {
            fileNmae.setError("Insert a file name");
            Toast.makeText(con, "Insert a file name", Toast.LENGTH_SHORT).show();
        } else if (Constants.selectedData.size() > 0) {
            ArrayList<ImageProperty> data = new ArrayList<>();
            int offsetTime = 0;
            int totalDuration = 0;
            // offsetTime is the sum of the items' frm values; three items with frm 2 give 6. Each
            // ImageProperty starts at 0 and lasts its item's frm.
            for (ItemHolder item : Constants.selectedData) {
                offsetTime += item.frm;
                data.add(new ImageProperty(item.edit_thumb, 0, item.frm, item));
            }

            int start_offset = 0;
            // The current playback position in milliseconds is cut to whole seconds. For example,
            // 40900 ms becomes 40; with a 10 second video the total is 50, and music of 45 seconds
            // produces the error dialog.
            if (CustomMideaPlayer.getInstance() != null && mSelectedAudio.length() != 0) {
                start_offset = CustomMideaPlayer.getInstance()
                        .getMedia().getCurrentPosition() / 1000;
                totalDuration = start_offset + offsetTime;
                int medialenth = CustomMideaPlayer.getInstance()
                        .getMedia().getDuration() / 1000;
                if (totalDuration > medialenth) {
                    errorDialog("Error", "Selected Music duration is less then Video duration, Please Increase your music duration..");
                    return;
                }
            }

            // The time argument is "start/duration" of the music slice (ffmpeg's -ss and -t), e.g.
            // convertTime(12) + "/" + convertTime(6). Progress and result come back through the
            // OnStart/OnComplete/OnError/OnCancel methods below.
            new ScreenCaptureLibrary(300, 300, data, this, "", mSelectedAudio
                    , fileNmae.getText().toString().trim(), this, Utils.convertTime(start_offset) + "/"
                    + Utils.convertTime(offsetTime), mSelectedFilterIndex, isWaterMark);
        }
    }

    private void makeFolderView() {
        // The field refers to the shared list itself rather than a copy, so frm changes from the
        // settings spinner are seen by the adapter and by rendering.
        alldata = Constants.selectedData;
        if (alldata.size() > 0) {
            loadVideoFiles(alldata);
        } else {
            Toast.makeText(con, getResources().getString(R.string.sorry), Toast.LENGTH_SHORT).show();
        }

    }

    private void loadRecycleView() {
        recyclerView = (RecyclerView) findViewById(R.id.menu_recycler_view);

        // The span count of 3 matches the 3 passed to the spacing decoration, which puts 1 dp
        // between cells.
        GridLayoutManager layoutManager = new GridLayoutManager(con, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(1), true));
    }

    private void loadVideoFiles(ArrayList<ItemHolder> AllData) {
        adapter = new GalaryListShowAdapter(con, AllData, 2);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
    }

    private int dpToPx(int dp) {
        Resources r = getResources();
        // The dp value is scaled by screen density and rounded; 1 dp at density 1.5 gives 1.5,
        // which rounds to 2 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onClick(final ItemHolder file, int pos) {

        if (pos%2==0){
            adControllerPanel_test.showRewardVideoAds(new AdCloseListener() {
                @Override
                public void onAdClosed(boolean hasToRevard) {
                    if (!hasToRevard){
                        adControllerPanel_test.showOnAdLoad(new AdClickListener.CustomAdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(GalaryEditPage.this, EditImageActivity.class);
                                intent.putExtra("imgPath", file.getTempThumb());
                                intent.putExtra("fileName", FileUtils.getFileName_Path(file.getTempThumb()));
                                startActivity(intent);
                            }
                        });
                    }else {
                        Intent intent = new Intent(GalaryEditPage.this, EditImageActivity.class);
                        intent.putExtra("imgPath", file.getTempThumb());
                        intent.putExtra("fileName",  FileUtils.getFileName_Path(file.getTempThumb()));
                        startActivity(intent);
                    }
                }
            });
        }else {

            Intent intent = new Intent(GalaryEditPage.this, EditImageActivity.class);
            intent.putExtra("imgPath", file.getTempThumb());
            intent.putExtra("fileName",  FileUtils.getFileName_Path(file.getTempThumb()));
            startActivity(intent);
        }
    }

    private void musicDiaolg() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(GalaryEditPage.this, R.style.AlertDialogCustom));
        alertDialogBuilder.setIcon(android.R.drawable.ic_menu_info_details);
        // The dialog cannot be dismissed from outside, so it only closes through one of its two
        // buttons.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setTitle("Background Music");
        alertDialogBuilder
                .setMessage("If you want to play background music then select a music file.");

        alertDialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // "Choose" dismisses the dialog and starts the system audio picker.
        alertDialogBuilder.setNeutralButton("Choose", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                callMp3Cutter(0);
            }
        });
        final AlertDialog ad = alertDialogBuilder.create();
        ad.show();
    }

    private void callMp3Cutter(int i) {
        // Only argument 0 does anything; request code 1 is the one onActivityResult checks for.
        if (i == 0)
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The player is built only when the resolved path points to an existing file.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The resolved path can be an empty string when lookup fails, and new
            // File("").exists() is false, so no player is built in that case.
            mSelectedAudio = getRealPathFromURI(data.getData());
            if (new File(mSelectedAudio).exists()) {
                generateMusic();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void generateMusic() {
        // The bar is shown, the title is truncated, and the icon is switched to its remove state
        // before the old player is destroyed and a new one is built on the bar's seek bar and play
        // button.
        musicLayout.setVisibility(View.VISIBLE);
        TextView tv = (TextView) findViewById(R.id.title_);
        tv.setText(getNameByLength(Utils.getFileName(mSelectedAudio), 20));
        adMusic_.setImageResource(R.drawable.remove_music);
        removeMedia();
        CustomMideaPlayer.getInstance(0L, this, (SeekBar) findViewById(R.id.seekbar)
                , (ImageView) findViewById(R.id.play_pause), null, mSelectedAudio);
    }

    /**
     * Names longer than length keep their first length−1 characters, so a 25-character name with
     * length 20 comes back as 19 characters; names of 20 or fewer characters are returned
     * unchanged.
     */
    public String getNameByLength(String name, int length) {
        String str = name;
        if (name.length() > length)
            str = name.substring(0, length - 1);

        return str;
    }

    private String getRealPathFromURI(Uri contentUri) {
        String filePath = "";
        Cursor cursor = null;
        try {
            // When no cursor is returned, the URI's own path is used; otherwise the DATA column of
            // the first row is read. Any exception shows a toast and returns whatever path was set
            // before it, starting from "".
            cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor == null) {
                filePath = contentUri.getPath();
            } else {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                filePath = cursor.getString(idx);
                cursor.close();
            }
        } catch (Exception ex) {
            if (cursor != null)
                cursor.close();
            Toast.makeText(con, getResources().getString(R.string.sorry), Toast.LENGTH_SHORT).show();
        }
        return filePath;
    }

    private void SettingInitialize() {
        // The dialog is built once at 5/6 of the screen width and 2/3 of its height (for example,
        // 1080×1920 gives 900×1280), then cancelled at once so it stays hidden while its views,
        // including the file-name field, can be used.
        dialog_Settings = dialog.showBottomDialog(con, R.layout.setting_page,
                getwidth() - getwidth() / 6,
                getHeight() - getHeight() / 3, -1, -1);
        dialog_Settings.cancel();
        fileNmae = (EditText) dialog_Settings.findViewById(R.id.file_name);
        fileNmae.setText("" + System.currentTimeMillis());
    }

    private void SettingAddDialog() {
        // The same dialog built in SettingInitialize is reopened, and its listeners are set again
        // each time, replacing the earlier ones.
        dialog_Settings.show();
        dialog_Settings.setCancelable(true);

        dialog_Settings.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_Settings.cancel();
            }
        });


        Spinner spinner = (Spinner) dialog_Settings.findViewById(R.id.spinner_length);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner position p sets every selected item's frm to p+1, so position 0 gives 1
                // and position 4 gives 5; startRendering adds these into the video length.
                for (ItemHolder item : Constants.selectedData)
                    item.frm = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    protected void errorDialog(String title, String message) {
        // Adds an OK button that only dismisses, on top of the titled builder from showMessage.
        AlertDialog.Builder alertDialogBuilder = showMessage(title, message);

        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog ad = alertDialogBuilder.create();
        ad.show();
    }

    /**
     * Returns the builder without showing it, so callers can add their own buttons first.
     */
    protected AlertDialog.Builder showMessage(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(GalaryEditPage.this, R.style.AlertDialogCustom));
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        return alertDialogBuilder;
    }

    private void showUpdateDialog(final String path) {
        // After the reward ad closes, hasToRevard true opens ConvertedVideos at once; false first
        // waits for the close of the ad from showOnAdLoad.
        adControllerPanel_test.showRewardVideoAds(new AdCloseListener() {
            @Override
            public void onAdClosed(boolean hasToRevard) {
                if (!hasToRevard){
                    adControllerPanel_test.showOnAdLoad(new AdClickListener.CustomAdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(GalaryEditPage.this, ConvertedVideos.class);
                            startActivity(intent);
                        }
                    });
                }else {
                    Intent intent = new Intent(GalaryEditPage.this, ConvertedVideos.class);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Both failure callbacks show the same fixed message rather than the text they receive.
     */
    @Override
    public void OnError(String msg) {
        errorDialog("Error", "Error : Sorry, File format is not supported for this file or device");
    }

    @Override
    public void OnCancel(String msg) {
        errorDialog("Error", "Error : Sorry, File format is not supported for this file or device");
    }

    @Override
    public void OnStart() {

    }

    /**
     * The rendered file's path is handed to the ad-then-ConvertedVideos flow.
     */
    @Override
    public void OnComplete(String outputPath) {
        showUpdateDialog(outputPath);
    }

    /**
     * getwidth and getHeight read the current display size in pixels, and SettingInitialize uses
     * them to size the settings dialog.
     */
    public int getwidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public int getHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
