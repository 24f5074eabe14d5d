/*
 * Holds one audio track's URI, names and file path, and computes fileSize from the path through
 * Utils.getFileSize when constructed. folderPath and songUrl stay empty here, and toString reports
 * only name, artist and album.
 */
package com.app.utils;

import android.net.Uri;

public class MusicObject {
	public Uri songUri = null;
	public String songName = "";
	public String folderPath = "";
	public long fileSize = 0;
	public String songUrl = "";
	public String songPath = "";
	public String artistName = "";
	public String albumName = "";

	public MusicObject(Uri musicUri, String songNmae, String artistName,
			String albumName, String songPath) {
		songUri = musicUri;
		this.songName = songNmae;
		this.artistName = artistName;
		this.albumName = albumName;
		this.songPath = songPath;
		fileSize = Utils.getFileSize(songPath);
	}

	@Override
	public String toString() {
		return "MusicObject [songName=" + songName + ", artistName="
				+ artistName + ", albumName=" + albumName + "]";
	}
}
