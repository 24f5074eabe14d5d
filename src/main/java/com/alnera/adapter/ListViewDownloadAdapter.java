/*
 * Shows a list of video files as rows with a thumbnail, name, date and duration, and lets the user
 * play, share, rename, delete or hide each one. getView binds each row through a cached ViewHolder
 * and attaches click listeners that capture the row's position and VideoFile. The settings button
 * opens an options dialog whose choices call the rename, delete or hide helpers. Rename and delete
 * change the file on disk first and update the shared listItems only when that succeeds, then call
 * notifyDataSetChanged so the list rebinds. Playback through the info area may first go through
 * the host activity's ad controller.
 */
package com.alnera.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quavivik.videocreator.ConvertedVideos;
import com.quavivik.videocreator.R;
import com.quavivik.videocreator.VideoPlayerActivity;
import com.alnera.Add.AdClickListener;
import com.alnera.Add.AdCloseListener;
import com.alnera.datamodel.VideoFile;
import com.alnera.utils.FileUtils;
import com.alnera.utils.IntentUtils;
import com.alnera.utils.VideoControl;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter backed directly by the caller's list, so removals and edits made here are visible to
 * whoever passed the list in.
 */
public class ListViewDownloadAdapter extends BaseAdapter {

    /**
     * Shared with the caller; rename edits entries in place and delete removes them by index.
     */
    private ArrayList<VideoFile> listItems;
    private LayoutInflater layoutInflater;
    /**
     * Holds the most recent options dialog so an option handler can dismiss it after acting; each
     * call to dialogSetting overwrites it.
     */
    private Dialog dialog;
    /**
     * Used to reach the ad controller and as the owner of the hide-prompt dialog, while the
     * context field serves resources, toasts and activity starts.
     */
    private ConvertedVideos activity;
    private ConvertedVideos context;

    /**
     * Caches a row's child views in the row's tag so recycled rows skip repeated findViewById
     * lookups.
     */
    private static class ViewHolder {
        ImageView iv_studio_thumb;
        LinearLayout ll_studio_info;
        TextView tv_studio_name;
        TextView tv_studio_date;
        TextView tv_studio_duration;
        RelativeLayout iv_studio_share;
        RelativeLayout iv_studio_settings;
    }


    public ListViewDownloadAdapter(ConvertedVideos activity, ConvertedVideos context, ArrayList<VideoFile> listItems) {
        this.listItems = listItems;
        this.context = context;
        this.activity= activity;
        // The inflater is taken once from the context and reused for every new row.
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes after any earlier item is deleted.
        return position;
    }


    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final VideoFile videoFile;

        // A null convertView means no row is available for reuse: inflate one and build its
        // holder; otherwise reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.listview_download, null);
            holder = new ViewHolder();
            holder.iv_studio_thumb = (ImageView) convertView.findViewById(R.id.iv_studio_thumb);
            holder.ll_studio_info = (LinearLayout) convertView.findViewById(R.id.ll_studio_info);
            holder.tv_studio_name = (TextView) convertView.findViewById(R.id.tv_studio_name);
            holder.tv_studio_date = (TextView) convertView.findViewById(R.id.tv_studio_date);
            holder.tv_studio_duration = (TextView) convertView.findViewById(R.id.tv_studio_duration);
            holder.iv_studio_share = (RelativeLayout) convertView.findViewById(R.id.iv_studio_share);
            holder.iv_studio_settings = (RelativeLayout) convertView.findViewById(R.id.iv_studio_settings);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        videoFile = listItems.get(i);

        // Glide loads the thumbnail from the video's path, showing a placeholder while loading and
        // a fallback image if loading fails.
        Glide.with(context)
                .load(videoFile.getPath())
                .apply(new RequestOptions()
                        .error(R.drawable.no_image)
                        .placeholder(R.drawable.load_image))
                .into(holder.iv_studio_thumb);

        holder.tv_studio_name.setText(videoFile.getNameByLength(30));
        holder.tv_studio_date.setText(videoFile.getLastModifiedString());

        // Both branches set visibility because a recycled row may still carry the state of a
        // different item. INVISIBLE keeps the label's space so rows stay aligned.
        if (videoFile.getDuration() > 0) {
            holder.tv_studio_duration.setVisibility(View.VISIBLE);
            holder.tv_studio_duration.setText(VideoControl.getDurationInSecond(videoFile.getDuration()));
        } else {
            holder.tv_studio_duration.setVisibility(View.INVISIBLE);
        }

        holder.iv_studio_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(videoFile);
            }
        });

        holder.ll_studio_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows at even positions go through ads before playing, and odd positions play at
                // once. For example, a tap on row 2 shows a rewarded ad. If that ad closes without
                // a reward, a second ad is shown and playback starts when it closes; if the reward
                // was earned, playback starts directly.
                if (i % 2 == 0) {
                    activity.adControllerPanel_test.showRewardVideoAds(new AdCloseListener() {
                        @Override
                        public void onAdClosed(boolean _bRewarded) {
                            if (!_bRewarded)
                            {
                                activity.adControllerPanel_test.showOnAdLoad(new AdClickListener.CustomAdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        play(videoFile);
                                    }
                                });

                            } else {

                                play(videoFile);
                            }

                        }
                    });

                }else {
                    play(videoFile);

                }

            }
        });

        holder.iv_studio_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(videoFile.getPath());
            }
        });

        holder.iv_studio_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position rather than the VideoFile, so the rename and delete helpers
                // look the item up again by index in listItems.
                dialogSetting(i);
            }
        });

        return convertView;
    }

    /**
     * Builds a dialog holding a ListView with three text options, Rename, Delete and Hide, whose
     * positions 0, 1 and 2 match the switch below.
     */
    private void dialogSetting(final int idItem) {
        ListView view = new ListView(context);
        String[] list = {context.getResources().getString(R.string.rename), context.getResources().getString(R.string.delete), context.getResources().getString(R.string.hide)};
        ArrayAdapter ad = new ArrayAdapter(context, android.R.layout.simple_list_item_1, list);
        view.setAdapter(ad);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, final int position, long rowId) {
                switch (position) {
                    case 0://Rename
                        // The rename prompt is opened before the options dialog is dismissed, so
                        // the two briefly overlap.
                        dialogNewName(idItem);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    case 1://Delete
                        delete(idItem);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    case 2://Hide
                        hideVideo(context);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        AlertDialog.Builder alertDi = new AlertDialog.Builder(context);
        alertDi.setCancelable(true);
        alertDi.setView(view);
        // The new dialog is stored in the field before the click handler can run, so the handler
        // dismisses this dialog.
        dialog = alertDi.create();
        dialog.show();
    }

    /**
     * If the external package is installed, its launch activity is started. Otherwise a custom
     * prompt with close and install buttons is shown, and the install button hands the package
     * name to IntentUtils.gotoGoogleplayApp.
     */
    private void hideVideo(Context context) {
        if (isPackageInstalled("videoplayer.videovault.privatelocker", context)) {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage("videoplayer.videovault.privatelocker"));
        }
        else {

            final Dialog dialog = new Dialog(activity);
            // A transparent window background lets the custom promo layout supply its own shape.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.promot_app);

            View btn_cancel = dialog.findViewById(R.id.fb_close);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            View btn_install = dialog.findViewById(R.id.fb_install);
            btn_install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.gotoGoogleplayApp(activity, "videoplayer.videovault.privatelocker");

                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so the
     * catch turns that into false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Keeps the parent directory and the type and swaps only the base name. For example, oldPath
     * "/a/b/clip.mp4" with newName "trip" and type "mp4" gives "/a/b/trip.mp4". A path without "/"
     * gives index -1, plus 1 is 0, so the new path is just "trip.mp4".
     */
    private void rename(int id, String newName) {

        String name = listItems.get(id).getName();
        String oldPath = listItems.get(id).getPath();
        String type = listItems.get(id).getType();
        File from = new File(oldPath);
        String newPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + newName + "." + type;
        Log.i("myLog", newPath);
        File to = new File(newPath);
        // The list entry is updated only when the rename on disk succeeds, so the list and the
        // disk stay in step.
        if (from.renameTo(to)) {
            listItems.get(id).setName(newName);
            listItems.get(id).setPath(newPath);
            notifyDataSetChanged();
            Toast.makeText(context, context.getResources().getString(R.string.rename) + " " + name + " to " + newName, Toast.LENGTH_SHORT).show();
            // Both paths are scanned so the media index drops the old entry and adds the new one.
            MediaScannerConnection.scanFile(context, new String[]{oldPath, newPath}, null, null);
        } else
            Toast.makeText(context, context.getResources().getString(R.string.cannot_rename) + " " + name + " to " + newName, Toast.LENGTH_SHORT).show();
    }


    /**
     * Builds a padded vertical layout holding one EditText and shows it in an AlertDialog with
     * Rename and Cancel buttons.
     */
    private void dialogNewName(final int id) {
        LinearLayout ll = new LinearLayout(context);
        ll.setPadding(10, 15, 10, 15);
        ll.setOrientation(LinearLayout.VERTICAL);

        final EditText etRename = new EditText(context);
        etRename.setHint("New name...");
        etRename.setBackgroundResource(R.drawable.bg_edittext);
        etRename.setTextColor(context.getResources().getColor(R.color.colorBlack_));
        etRename.setPadding(5, 10, 5, 10);

        ll.addView(etRename);

        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setCancelable(true);
        ad.setView(ll);

        ad.setPositiveButton(context.getResources().getString(R.string.rename), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                // Input is trimmed, so a name made only of spaces counts as empty and only shows a
                // warning toast.
                String newName = etRename.getText().toString().trim();
                if (!newName.equals(""))
                    rename(id, newName);
                else
                    Toast.makeText(context, context.getResources().getString(R.string.war_new_name), Toast.LENGTH_SHORT).show();
                d.dismiss();
            }
        });

        ad.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        ad.create().show();
    }

    /**
     * Tries to open the store page for the external package with a market URI. If no activity
     * handles it, the bare package name is tried as the URI, and if that also fails a message asks
     * the user to install the store.
     */
    private void privateVideo(Context context, int id) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=videoplayer.videovault.privatelocker"));
        if (!IntentUtils.MyStartActivity(intent, context)) {
            intent.setData(Uri.parse("videoplayer.videovault.privatelocker"));
            if (!IntentUtils.MyStartActivity(intent, context))
                IntentUtils.msg(context.getString(R.string.install_playstore), context);
        }
    }

    /**
     * The item is removed from the list only after the file is deleted. The removal shifts every
     * later position down by one, and notifyDataSetChanged rebinds the rows so their captured
     * positions match again.
     */
    private void delete(int id) {

        String name = listItems.get(id).getName();
        String path = listItems.get(id).getPath();
        if (FileUtils.deleteFile(path)) {
            // Scans the removed path so the media index drops its entry.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
            listItems.remove(id);
            notifyDataSetChanged();
            Toast.makeText(context, context.getResources().getString(R.string.delete) + " " + name, Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(context, context.getResources().getString(R.string.cannot_delete) + name, Toast.LENGTH_SHORT).show();
    }

    private void play(VideoFile videoFile) {
        try {
            if (videoFile.getDuration() > 0) {
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtra("videoPath", videoFile.getPath().trim());
                context.startActivity(intent);
            } else {
                Intent video = new Intent(Intent.ACTION_VIEW, Uri.parse(videoFile.getPath().trim()));
                // setDataAndType replaces the data set by the constructor and adds the MIME type,
                // which is needed for video players to match the intent.
                video.setDataAndType(Uri.parse(videoFile.getPath().trim()), "video/*");
                context.startActivity(video);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.cannot_open), Toast.LENGTH_SHORT).show();
        }
    }

    private void share(String path) {
        Intent videoShare = new Intent(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(new File(path));
        videoShare.setType("video/*");
        videoShare.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(videoShare, "Share using..."));
    }

}
