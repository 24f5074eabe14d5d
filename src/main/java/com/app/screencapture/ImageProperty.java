/*
 * One picture of the video: its file path, an index, how many frame files it is written as, and
 * its text overlay.
 */
package com.app.screencapture;

import com.app.utils.ItemHolder;

public class ImageProperty {
    public String mPath = "";
    ItemHolder itemHolder = null;
    public int mIndex = 0;
    public int mFrame = 20;

    public ImageProperty(String path, int index, int frame, ItemHolder holder) {
        this.mPath = path;
        this.mIndex = index;
        this.mFrame = frame;
        this.itemHolder = holder;
    }
}
