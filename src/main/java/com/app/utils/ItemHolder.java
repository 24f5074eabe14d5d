/*
 * Mutable record for one media item: file path, thumbnail, either a date or a file count, a
 * separate edited-thumbnail path, and text overlay settings. Either constructor sets path and
 * thumbnail plus one of date or totalFile; every other field keeps its declared default until
 * assigned directly.
 */
package com.app.utils;

import android.graphics.Color;

public class ItemHolder {
	public String path = "";
	public String date = "";
	public String thumb = "";
	public String edit_thumb ="";
	public int frm = 2;
	public int totalFile = 0;
	public int textGravity=1;
	public String textFont = "";
	public String textData = "";
	public int textSize = 16;
	public int textColor = Color.RED;

	public ItemHolder(String path, String thumb, int totalFile) {
		this.path = path;
		this.thumb = thumb;
		this.totalFile = totalFile;
	}

	public ItemHolder(String path, String thumb, String date) {
		this.path = path;
		this.thumb = thumb;
		this.date = date;
	}

	public String getFilePath() {
		return path;
	}

	public String getFileThumb() {
		return thumb;
	}

	public String getDate() {
		return date;
	}
	public void setTempThumb(String _path){
		edit_thumb =_path;
	}
	public String getTempThumb(){
		return edit_thumb;
	}
}
