package com.alnera.datamodel;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One made movie: its name without extension, its type (the extension) and its path.
 */
public class VideoFile {

    private String name;
    private String type;
    private String path;

    public VideoFile(File file) {
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        name = dot < 0 ? fileName : fileName.substring(0, dot);
        type = dot < 0 ? "" : fileName.substring(dot + 1);
        path = file.getPath();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The name cut to n characters when longer. */
    public String getNameByLength(int n) {
        return name.length() > n ? name.substring(0, n) : name;
    }

    /** Last change of the file, e.g. "05 Mar 2024 14:30". */
    public String getLastModifiedString() {
        return new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(new Date(new File(path).lastModified()));
    }

    /** Length of the movie in ms, 0 when unknown. */
    public long getDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
