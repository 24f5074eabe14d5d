/*
 * Groups MusicObject entries by artist, album or parent folder, and builds a cursor over audio
 * rows from the device's media store. allMusicFiles starts empty and no method here adds to it.
 * getAllMusicFiles hands out the live list itself, so additions made through that reference are
 * what the grouping methods see. Each grouping method builds a fresh HashMap whose keys have no
 * defined order, while each list keeps the order of allMusicFiles. createCursor queries external
 * and then internal audio, each sorted longest first, and merges them under the activity's cursor
 * management.
 */
package com.app.utils;

import android.app.Activity;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;

public class GetMusicFiles {
	/**
	 * Selector values accepted by listSearchBy; any other value makes it return null.
	 */
	public static final int SEARCH_BY_ALBUM = 1;
	public static final int SEARCH_BY_ARTIST = 2;
	public static final int SEARCH_BY_FOLDER = 3;
	public static final int SEARCH_BY_PLAYLIST = 0;
	public static final int SEARCH_OWN_FOLDER = 4;
	private boolean mShowAll;
	private onTaskNotify mTaskNotify = null;
	private ArrayList<MusicObject> allMusicFiles = new ArrayList<MusicObject>();
	Activity context = null;

	/**
	 * The last entry is a quoted string, which the query treats as a literal column, so every row
	 * carries the text of the content URI it came from.
	 */
	private static final String[] INTERNAL_COLUMNS = new String[] {
			MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.IS_RINGTONE,
			MediaStore.Audio.Media.IS_ALARM,
			MediaStore.Audio.Media.DISPLAY_NAME,
			MediaStore.Audio.Media.IS_NOTIFICATION,
			MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.ALBUM_ID,
			MediaStore.Audio.Media.DURATION,
			"\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"", };
	/**
	 * Same projection as INTERNAL_COLUMNS except that the literal names the external store, so
	 * rows can be told apart after merging.
	 */
	private static final String[] EXTERNAL_COLUMNS = new String[] {
			MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.IS_RINGTONE,
			MediaStore.Audio.Media.IS_ALARM,
			MediaStore.Audio.Media.DISPLAY_NAME,
			MediaStore.Audio.Media.IS_NOTIFICATION,
			MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.ALBUM_ID,
			MediaStore.Audio.Media.DURATION,
			"\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"", };

	public interface onTaskNotify {
		public void onPreNotify();

		public void onPostNotify();

		public void onRunningNotify();

		public void onCancelNotify();
	}

	public GetMusicFiles(Activity act, onTaskNotify _taskNotify) {
		context = act;
		mTaskNotify = _taskNotify;
	}

	/**
	 * Removes the first equal entry; MusicObject does not override equals, so only that same
	 * instance matches.
	 */
	public void deleteObject(MusicObject object) {
		allMusicFiles.remove(object);
	}

	public ArrayList<MusicObject> getAllMusicFiles() {
		return allMusicFiles;
	}

	/**
	 * The caller must cast the result: the list itself for SEARCH_BY_PLAYLIST, otherwise a HashMap
	 * from name to list.
	 */
	public Object listSearchBy(int type) {
		switch (type) {
		case SEARCH_BY_ALBUM:
			return getAllListByAlbum();
		case SEARCH_BY_ARTIST:
			return getAllListByArtist();
		case SEARCH_BY_PLAYLIST:
			return getAllMusicFiles();
		case SEARCH_BY_FOLDER:
			return getAllListByFolder();
		case SEARCH_OWN_FOLDER:
			// Keeps only entries whose artist equals a fixed name, then groups them by parent
			// folder in the same way as getAllListByFolder.
			return getAllListByArtist("quavivik");
		}
		return null;
	}

	public HashMap<String, ArrayList<MusicObject>> getAllListByArtist(
			String crftFolder) {
		HashMap<String, ArrayList<MusicObject>> listMediaObj = new HashMap<String, ArrayList<MusicObject>>();
		for (MusicObject mObj : allMusicFiles) {
			// artistName must not be null here, or equals throws NullPointerException.
			if (mObj.artistName.equals(crftFolder)) {
				String[] pathArray = mObj.songPath.split("/");
				if (!listMediaObj.containsKey(pathArray[pathArray.length - 2])) {
					listMediaObj.put(pathArray[pathArray.length - 2],
							new ArrayList<MusicObject>());
				}
				listMediaObj.get(pathArray[pathArray.length - 2]).add(mObj);
			}
		}
		return listMediaObj;
	}

	public HashMap<String, ArrayList<MusicObject>> getAllListByArtist() {
		HashMap<String, ArrayList<MusicObject>> listMediaObj = new HashMap<String, ArrayList<MusicObject>>();
		for (MusicObject mObj : allMusicFiles) {
			// Entries with equal artist names share one list; a null artist name is a valid
			// HashMap key, so such entries group together.
			if (!listMediaObj.containsKey(mObj.artistName)) {
				listMediaObj.put(mObj.artistName,
						new ArrayList<MusicObject>());
			}
			listMediaObj.get(mObj.artistName).add(mObj);
		}
		return listMediaObj;
	}

	public HashMap<String, ArrayList<MusicObject>> getAllListByAlbum() {
		HashMap<String, ArrayList<MusicObject>> listMediaObj = new HashMap<String, ArrayList<MusicObject>>();
		for (MusicObject mObj : allMusicFiles) {
			if (!listMediaObj.containsKey(mObj.albumName)) {
				listMediaObj.put(mObj.albumName, new ArrayList<MusicObject>());
			}
			listMediaObj.get(mObj.albumName).add(mObj);
		}
		return listMediaObj;
	}

	public HashMap<String, ArrayList<MusicObject>> getAllListByFolder() {
		HashMap<String, ArrayList<MusicObject>> listMediaObj = new HashMap<String, ArrayList<MusicObject>>();
		for (MusicObject mObj : allMusicFiles) {
			// The key is the second-to-last path segment, e.g. "/storage/music/Rock/a.mp3" splits
			// into ["", "storage", "music", "Rock", "a.mp3"] and gives "Rock"; a path without "/"
			// gives index -1 and throws ArrayIndexOutOfBoundsException.
			String[] pathArray = mObj.songPath.split("/");
			if (!listMediaObj.containsKey(pathArray[pathArray.length - 2])) {
				listMediaObj.put(pathArray[pathArray.length - 2],
						new ArrayList<MusicObject>());
			}
			listMediaObj.get(pathArray[pathArray.length - 2]).add(mObj);
		}
		return listMediaObj;
	}

	public Cursor createCursor(Activity ctx, String filter) {
		MergeCursor mergeCursor;

		mShowAll = false;
		String whereFilterString = null;
		String[] params = null;

		ArrayList<String> fixedParams = new ArrayList<String>();
		// The default keeps tracks longer than 10000 ms, since DURATION is in milliseconds; a
		// non-empty filter replaces this condition entirely rather than being combined with it.
		whereFilterString = MediaStore.Audio.Media.DURATION + " >" + 10000;
		if (filter != null && filter.length() != 0) {
			whereFilterString = filter;
		}

		// No placeholders are bound, so params is always an empty array and the filter must
		// contain no "?".
		params = fixedParams.toArray(new String[fixedParams.size()]);
		getExternalAudioCursor(ctx, whereFilterString, params);
		getInternalAudioCursor(ctx, whereFilterString, params);
		// External rows come first and internal rows follow; each part is ordered by duration
		// descending, but the merged cursor is not re-sorted.
		mergeCursor = new MergeCursor(new Cursor[] {
				getExternalAudioCursor(ctx, whereFilterString, params),
				getInternalAudioCursor(ctx, whereFilterString, params) });
		// The activity then deactivates and requeries the cursor along with its own lifecycle.
		ctx.startManagingCursor(mergeCursor);
		return mergeCursor;
	}

	private Cursor getInternalAudioCursor(Activity ctx, String where,
			String[] whereArgs) {
		return ctx.managedQuery(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
				INTERNAL_COLUMNS, where, whereArgs,
				MediaStore.Audio.Media.DURATION + " DESC");
	}

	private Cursor getExternalAudioCursor(Activity ctx, String where,
			String[] whereArgs) {
		return ctx.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				EXTERNAL_COLUMNS, where, whereArgs,
				MediaStore.Audio.Media.DURATION + " DESC ");
	}

	private Uri loadThumb(String id, Activity mContext) {
		return null;
	}
}
