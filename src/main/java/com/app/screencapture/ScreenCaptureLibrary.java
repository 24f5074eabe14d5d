/*
 * Renders a list of pictures into an MP4 slideshow, with an optional trimmed audio track, on a
 * background task behind a progress dialog. The constructor reads the output folder and quality
 * settings and starts ProcessVideoFromImages for a non-empty list. That task draws each picture
 * onto a square canvas, saves numbered PNG copies in TEMPFOLDER through the shared fileCount
 * counter, and runs ffmpeg over them. It then trims and muxes the audio when that file exists, and
 * reports the result path or an error to the listener.
 */
package com.app.screencapture;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.BitmapUtils.BitmapHelper;
import com.app.utils.ExifUtils;
import com.app.utils.ImageFilters;
import com.app.utils.ItemHolder;
import com.app.utils.Utils;
import com.quavivik.videocreator.R;
import com.alnera.ffmpegRander.onImageRenderingNotify;
import com.alnera.sqldb.PMSharedPrefUtil;
import com.alnera.utils.print;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ScreenCaptureLibrary {
    private onImageRenderingNotify mImageRenderingNotify = null;
    /**
     * Default only; the constructor replaces it with the folder setting, and the finished video
     * and the log path go here.
     */
    private String mTempfile = Environment.getExternalStorageDirectory().getPath() + "/video_v2crt/";
    private final static String LOGTAG = "ARCADIOTAG";
    /**
     * Scratch folder for frame PNGs and the trimmed audio; it is deleted at the start of each
     * render and again after encoding.
     */
    public static final String TEMPFOLDER = Environment.getExternalStorageDirectory().getPath() + "/video_v2/";
    public static final String temp_editPhot = Environment.getExternalStorageDirectory().getPath() + "/video_v2_editPhoto/";
    public static String FOLDER_IMAGE_SELECT = "video_v2temp";
    public static final File FOLDER_SELECTED_IMAGES = new File(Environment.getExternalStorageDirectory() + "/"
            + ScreenCaptureLibrary.FOLDER_IMAGE_SELECT);
    private Context mContext = null;
    private String fileName = "";
    int mSelectedFilterIndex = -1;

    /**
     * Five-digit zero padding matches the img_%05d.png input pattern of the video command, so
     * fileCount 0 gives img_00000.png and 42 gives img_00042.png.
     */
    NumberFormat fileCountFormatter = new DecimalFormat("00000");
    int fileCount = 0;
    /**
     * Side lengths of the square canvas each frame is drawn on; the constructor sets them from the
     * quality setting.
     */
    int width = 300, height = 300;
    String vkLogPath = null;
    /**
     * Start and duration joined by a slash; trimMedia passes part 0 to -ss and part 1 to -t.
     */
    private String mTrimmingTime;
    private boolean isWaterMark;
    private File mTempFile;

    public ScreenCaptureLibrary(int width, int height,
                                ArrayList<ImageProperty> list, Context context, String movieDuration, String audioPath, String name, onImageRenderingNotify notify, String timestamp,
                                int selectedFilterIndex, boolean isWaterMark) {
        this.mTrimmingTime = timestamp;
        this.fileName = name;
        this.isWaterMark = isWaterMark;
        this.mSelectedFilterIndex = selectedFilterIndex;
        mTempfile = PMSharedPrefUtil.getSetting(context, "folder", PMSharedPrefUtil.DEFAULT_PATH) + "/";
        // output size follows the quality setting
        switch (PMSharedPrefUtil.getIntSetting(context, "quality", 1)) {
            case 0:
                this.width = 500;
                this.height = 500;
                break;
            case 1:
                this.width = 300;
                this.height = 300;
                break;
            case 2:
                this.width = 200;
                this.height = 200;
                break;
            // Any other quality value falls back to the same 300x300 as setting 1.
            default:
                this.width = 300;
                this.height = 300;
                break;
        }
        this.mImageRenderingNotify = notify;
        this.myList = list;
        this.mContext = context;
        this.movieDuration = movieDuration;
        this.audioPath = audioPath;
        // With no pictures the fields are still stored, but no folder is made and no render
        // starts, so the listener is never called.
        if (list == null || list.size() == 0)
            return;

        mTempFile = new File(mTempfile);
        mTempFile.mkdirs();
        // paint must exist before the task starts, because the watermark in createImageFromBitmap
        // draws with it.
        setPaintProperty();
        processStart();
    }

    ArrayList<ImageProperty> myList;
    String movieDuration;
    String audioPath;

    public void processStart() {
        // Starts the render on an AsyncTask: doInBackground runs off the UI thread, and the dialog
        // and result callbacks run on it.
        new ProcessVideoFromImages().execute();
    }

    Paint paint;

    private void setPaintProperty() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(20);
        paint.setTextScaleX(1.0f);
    }


    String formattedFileCount;

    /**
     * Builds one frame for a picture and saves it frameCount times as consecutive numbered PNGs,
     * advancing fileCount by frameCount. If drawing fails, nothing is saved and fileCount stays
     * put, so the numbering ffmpeg reads has no gap.
     */
    public void createImageFromBitmap(String path, int frameCount,
                                      ItemHolder itemHolder) {
        Bitmap b1 = null;

        // TEMPFOLDER is deleted when each render starts, so the first frame recreates it here.
        if (!new File(TEMPFOLDER).exists()) {
            new File(TEMPFOLDER).mkdirs();
        }
        print.message("path... " + path);
        try {
            // Fresh width by height canvas filled with the color setting; the default 0 is fully
            // transparent.
            b1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b1);
            canvas.drawColor(PMSharedPrefUtil.getIntSetting(mContext, "color", 0));
            // scaleBitmap fits the longer side to the canvas, so the picture is then centered: a
            // 300x225 result on a 300x300 canvas is drawn at (0, 37).
            Bitmap bxx = BitmapHelper.scaleBitmap(
                    path, b1.getWidth(), b1.getHeight());
            bxx = ExifUtils.rotateBitmap(path, bxx);
            bxx = ImageFilters.processFilter(bxx, mSelectedFilterIndex);
            canvas.drawBitmap(bxx, (b1.getWidth() - bxx.getWidth()) / 2, (b1.getHeight() - bxx.getHeight()) / 2, null);
            // text overlay rendered through an off-screen layout
            try {
                // A null itemHolder or any overlay failure lands in the catch below. That image
                // is then written without its text.
                if (itemHolder.textData.trim().length() > 0) {
                    LinearLayout mainLayout = new LinearLayout(mContext);
                    TextView textView = new TextView(mContext);
                    textView.setVisibility(View.VISIBLE);
                    textView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                    textView.setText(itemHolder.textData);
                    textView.setTextSize(itemHolder.textSize / 2);
                    textView.setTextColor(itemHolder.textColor);
                    switch (itemHolder.textGravity) {
                        case 0:
                            textView.setGravity(Gravity.LEFT);
                            break;
                        case 1:
                            textView.setGravity(Gravity.CENTER);
                            break;
                        case 2:
                            textView.setGravity(Gravity.RIGHT);
                            break;
                        default:
                            break;
                    }
                    textView.setTypeface(Typeface.createFromAsset(
                            mContext.getAssets(), itemHolder.textFont));
                    mainLayout.addView(textView);
                    // Laying the layout out at the canvas size lets the captured view bitmap be
                    // drawn at (0, 0) over the whole frame.
                    mainLayout.measure(width, height);
                    mainLayout.layout(0, 0, width, height);
                    canvas.drawBitmap(Utils.loadBitmapFromView(mainLayout), 0, 0, null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            //Watermark
            if (isWaterMark) {
                // The text starts at the horizontal center with its baseline 20 px above the
                // bottom, since the paint keeps the default left alignment.
                canvas.drawText("@Quavivik", width / 2, height - 20, paint);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try {
            // Every copy is the same bitmap; with the input rate of 1 in the video command each
            // copy lasts one second, so frameCount 20 shows the picture for 20 seconds.
            for (int i = 0; i < frameCount; i++) {
                formattedFileCount = fileCountFormatter.format(fileCount);
                String fileName = "img_" + formattedFileCount + ".png";
                saveBitmap(TEMPFOLDER + fileName, b1);
                fileCount++;
            }
            b1.recycle();
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as PNG, which is lossless, so the quality 90 has no effect; a write
     * failure is only logged.
     */
    private void saveBitmap(String fileName, Bitmap bitmap) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the frames-to-video command as one string: frames from TEMPFOLDER at 1 per second,
     * mpeg4 at 320x240, written to mTempfile plus the name plus .mp4, the same path onCancelled
     * and addAudio use.
     */
    private String ImageToVideoCommands(String fileName, String audio) {
        fileName = mTempfile + fileName + ".mp4";
        String cmd = getlib() + " -y -r 1 -i " + TEMPFOLDER
                + "img_%05d.png -strict experimental -ar 44100 -ac 2 -ab 256k -b 2097152 -ar 22050 -vcodec mpeg4 -b 2097152 -s 320x240 "
                + fileName;
        return cmd;
    }




    /**
     * Copies src to dst in 1 KB chunks; src is closed even when dst cannot be opened.
     */
    public void copyFiles(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            if (out != null)
                out.close();
        }
    }

    /**
     * Its result is the final video path, or null for an empty list, which onPostExecute turns
     * into OnError.
     */
    private class ProcessVideoFromImages extends AsyncTask<Void, Integer, String> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(new ContextThemeWrapper(mContext, R.style.AlertDialogCustom));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setTitle("Please wait...");
            mProgressDialog.setMessage("Video Rendering....");
            mProgressDialog.setMax(100);
            mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    // Dismisses and cancels 100 ms later; cancel(true) interrupts the background
                    // thread, and AsyncTask then calls onCancelled instead of onPostExecute, so
                    // the listener hears nothing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            ProcessVideoFromImages.this.cancel(true);
                        }
                    }, 100);
                }

            });
            mProgressDialog.show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            print.message("onCancelled");
            // Removes the cancelled render's silent video so no partial file stays in the output
            // folder.
            File file = new File(mTempfile + fileName + ".mp4");
            if (file.exists()) {
                file.delete();
            }

        }

        // Overridden Methods
        @Override
        protected String doInBackground(Void... paths) {

            // Clears frames from an earlier render, since the video command reads the img_ files
            // in sequence.
            deleteTempRecursive(TEMPFOLDER);
            vkLogPath = mTempfile + "vk.log";
            GeneralUtils.copyFileToFolder(vkLogPath, mTempfile);
            GeneralUtils.copyLicenseFromAssetsToSDIfNeeded((Activity) mContext, mTempfile);
            // Null reaches onPostExecute, which reports OnError with an empty message.
            if (myList == null || myList.size() == 0)
                return null;
            for (ImageProperty property : myList) {
                createImageFromBitmap(property.mPath, property.mFrame,
                        property.itemHolder);
                // Progress grows by each picture's frame count: three pictures of 20 frames reach
                // 20, 40 and 60.
                publishProgress(mProgressDialog.getProgress() + property.mFrame);
            }
            ffmpegCommandRunX(GeneralUtils
                    .utilConvertToComplex(ImageToVideoCommands(fileName,
                            new File(audioPath).exists() ? audioPath : "")));
            // Adds 30 percent of the current value after encoding: 60 becomes 60 + 18 = 78.
            publishProgress(mProgressDialog.getProgress() + (mProgressDialog.getProgress() * 30 / 100));
            // trim the audio track and mux it into the video
            if (new File(audioPath).exists()) {
                // Trimming reads the original audioPath, so it must run before audioPath is
                // replaced below.
                ffmpegCommandRunX(trimMedia());
                publishProgress(mProgressDialog.getProgress() + (mProgressDialog.getProgress() * 10 / 100));
                // From here audioPath names the trimmed copy in TEMPFOLDER, which addAudio muxes
                // in.
                audioPath = TEMPFOLDER + "temp." + Utils.getFileExt(audioPath);
                // If trimming produced no file, the silent video is returned instead.
                if (new File(audioPath).exists()) {
                    ffmpegCommandRunX(addAudio(fileName));
                    publishProgress(100);
                    // The silent intermediate is deleted, leaving only the _au.mp4 file with
                    // sound.
                    new File(mTempfile + fileName + ".mp4").delete();
                    deleteTempRecursive(TEMPFOLDER);
                    return mTempfile + fileName + "_au.mp4";
                }
            }
            deleteTempRecursive(TEMPFOLDER);
            return mTempfile + fileName + ".mp4";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            if (result == null) {
                if (mImageRenderingNotify != null) {
                    mImageRenderingNotify.OnError("");
                }
                return;
            }
            if (mImageRenderingNotify != null) {
                mImageRenderingNotify.OnComplete(result);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mProgressDialog.setProgress(progress[0]);
        }


        private void ffmpegCommandRunSimple(String[] cmdd) {
            Process process = null;
            try {
                ProcessBuilder builder = new ProcessBuilder(cmdd);
                builder.redirectErrorStream(true);
                process = builder.start();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));
                Log.v(LOGTAG, "***Starting FFMPEG***");
                String line = null;
                while ((line = reader.readLine()) != null) {
                    if (isCancelled()) {
                        Log.w(LOGTAG, "***  Cancelled  ***");
                        break;
                    }
                    publishProgress(mProgressDialog.getProgress() + 10);
                    Log.v(LOGTAG, "***" + line + "***");
                }

                Log.v(LOGTAG, "***Ending FFMPEG***");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }

        /**
         * Runs a command in-process through LoadJNI with TEMPFOLDER as working folder. Any
         * Throwable is logged and dropped, so the render goes on and later steps only check
         * whether their output files exist.
         */
        private void ffmpegCommandRunX(String[] commands) {
            LoadJNI vk = new LoadJNI();
            try {
                vk.run(commands, TEMPFOLDER, mContext);
            } catch (Throwable e) {
                Log.e("ffmpeg4android", "vk run exeption.", e);
            }
        }
    }

    /**
     * Deletes the plain files directly inside a folder; subfolders stay, and a path that cannot be
     * listed does nothing.
     */
    public static void deleteListFiles(File listFile) {
        File[] files = listFile.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (!file.isDirectory()) {
                file.delete();
            }
        }
    }

    /**
     * Renames each direct child with the current time in milliseconds appended, deletes it, then
     * deletes the folder itself; File.delete removes only empty folders.
     */
    public static void deleteTempRecursive(String temp) {

        File file = new File(temp);
        if (file.isDirectory()) {
            // empty the directory;
            for (File child : file.listFiles()) {
                File dt = new File(child.getAbsolutePath()
                        + System.currentTimeMillis());
                child.renameTo(dt);
                dt.delete();
            }
        }

        file.delete();
    }

    private String getlib() {
        return "ffmpeg";
    }

    /**
     * Copies the audio stream without re-encoding, from the start for the given duration, into
     * TEMPFOLDER as temp with the source's extension.
     */
    private String[] trimMedia() {
        String[] TrimCm = {getlib(), "-y", "-i", audioPath, "-strict", "experimental", "-acodec", "copy", "-ss", mTrimmingTime.split("/")[0], "-t", mTrimmingTime.split("/")[1], TEMPFOLDER + "temp." + Utils.getFileExt(audioPath)};
        return TrimCm;
    }

    /**
     * Muxes the silent video with the trimmed audio into name_au.mp4, re-encoding video at 320x240
     * and 30 fps; -shortest ends the output at the shorter of the two inputs.
     */
    private String[] addAudio(String fileName) {
        String oldVideoPath = mTempfile + fileName + ".mp4";
        fileName = mTempfile + fileName + "_au.mp4";
        String encodeStr = "320x240";
        String[] cmd = {getlib(), "-y", "-i", oldVideoPath, "-i",
                audioPath, "-strict", "experimental", "-s", encodeStr, "-r",
                "30", "-b", "15496k", "-vcodec", "mpeg4", "-ab", "48000",
                "-ac", "2", "-ar", "22050", "-shortest", fileName};
        return cmd;
    }
}
