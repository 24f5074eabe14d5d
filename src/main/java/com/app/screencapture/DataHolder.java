/*
 * Holds one shared set of movie values: audio path, title, player frame and duration. getInstance
 * creates the instance on its first call and returns that same one afterwards, so values set
 * through it are seen by every later caller. Strings start empty and the duration starts at 0.
 */
package com.app.screencapture;

public class DataHolder {
    private static DataHolder DATAHOLDER;
    private String mAudioPath = "";
    private String mTitle = "";
    private String mPlayerFrame = "";
    private long mMovieDuration = 0;

    public long getMovieDuration() {
        return mMovieDuration;
    }

    public void setMovieDuration(long movieDuration) {
        this.mMovieDuration = movieDuration;
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    public void setAudioPath(String audioPath) {
        this.mAudioPath = audioPath;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }


    public static DataHolder getInstance() {
        if (DATAHOLDER == null) {
            DATAHOLDER = new DataHolder();
        }
        return DATAHOLDER;
    }

    public String getPlayerFrame() {
        return mPlayerFrame;
    }

    public void setPlayerFrame(String playerFrame) {
        this.mPlayerFrame = playerFrame;
    }
}
