package com.quavivik.videocreator;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubs.media.MediaStoreProvider;

/**
 * Test helper: registers the media provider stand-in and makes real photos in folders of the
 * external storage, inserting their rows as the device's media scanner would.
 */
public class TestMedia {

    public static void register() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Writes a w x h JPEG of one colour to folder/name on the external storage, modified at the
     * given second, and indexes it. Returns its path.
     */
    public static String photo(String folder, String name, int color, int w, int h, long modifiedSec) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(modifiedSec * 1000);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, folder);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, modifiedSec);
        Context context = RuntimeEnvironment.getApplication();
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }
}
