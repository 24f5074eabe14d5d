/*
 * Holds a list of media entries that the loader subclasses fill from a cursor query, and answers
 * lookups over that list: the full list, entries grouped by album, artist or parent folder name,
 * and a case-insensitive name match. Subclasses set datacursor, mTaskNotify and context and append
 * to allMusicFiles. The lookup methods only read the list, so they reflect whatever has been
 * loaded when they are called. MusicObject holds one entry, MilliSeconds formats durations, and
 * onTaskNotify is the callback that a load reports to.
 */
package net.oblenex.trimmer.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class BaseFileLoader{

	static public final int SEARCH_BY_PLAYLIST=0;
	static public final int SEARCH_BY_ALBUM=1;
	static public final int SEARCH_BY_ARTIST=2;
	static public final int SEARCH_BY_FOLDER=3;
	static public final int SEARCH_OWN_FOLDER=4;
	
	/**
	 * Compared against the DURATION column in the subclasses' selections, so entries of one second
	 * or less are left out.
	 */
	protected static final int MIN_DURATION_FORMEDIA = 1000; //1 sec
	Cursor datacursor;
	/**
	 * Sort clause passed to each volume query separately; the merged cursor lists one volume's
	 * rows and then the other's, so the order holds only within each part.
	 */
	protected String mOrderBy = "_display_name DESC";
	protected onTaskNotify mTaskNotify=null;
	/**
	 * Each load appends to this list and none clears it, so a second query adds to the earlier
	 * entries.
	 */
	protected ArrayList<MusicObject> allMusicFiles=new ArrayList<BaseFileLoader.MusicObject>();
	Activity context=null;
	
	public ArrayList<BaseFileLoader.MusicObject> getAllFiles() {
		return allMusicFiles;
	}
	
	/**
	 * Does nothing when no cursor was created or it is already closed, so it can be called more
	 * than once.
	 */
	public void destroyCursorData(){
		if(datacursor!=null){
			if(!datacursor.isClosed()){
				datacursor.close();
			}
			
		}
	}
	
	/**
	 * Returns the plain list for SEARCH_BY_PLAYLIST and a name-to-entries map for the album,
	 * artist and folder types. SEARCH_OWN_FOLDER groups the entries of one fixed artist name by
	 * folder. Any other type gives null, so callers must cast according to the type they passed.
	 */
	public Object listSearchBy(int type){
		if(type==SEARCH_BY_PLAYLIST){
			return getAllFiles();
		}else if(type==SEARCH_BY_ALBUM){
			return getAllListByAlbum();
		}else if(type==SEARCH_BY_ARTIST){
			return getAllListByArtist();
		}else if(type==SEARCH_BY_FOLDER){
			return getAllListByFolder();
		}else if(type==SEARCH_OWN_FOLDER){
			return getAllListByArtist("quavivik");
		}
		return null;
	}
	
	
	/**
	 * Keeps only entries whose artist equals the argument exactly, and groups them by the name of
	 * the directory holding the file.
	 */
	public HashMap<String,ArrayList<MusicObject>> getAllListByArtist(String artist){
		
		HashMap<String,ArrayList<MusicObject>> hashmap=new HashMap<String, ArrayList<MusicObject>>();
		for (MusicObject object : allMusicFiles) {
			
			
			if(object.getArtistName().equals(artist)){
				// For "/sdcard/Music/a.mp3" the split is ["", "sdcard", "Music", "a.mp3"], so the
				// key is "Music". A path with no slash, including an empty one, has a single
				// segment, and the index below throws.
				String[] split=object.getFilePath().split("/");
				
				if(!hashmap.containsKey(split[split.length-2])){
					hashmap.put(split[split.length-2],new ArrayList<BaseFileLoader.MusicObject>());
				}
				hashmap.get(split[split.length-2]).add(object);
			}
		}
		return hashmap;
	}
	
	/**
	 * Groups every entry by its exact artist string; the loaders here give each entry an empty
	 * artist, so all of them land under one key.
	 */
	public HashMap<String,ArrayList<MusicObject>> getAllListByArtist(){
		
		HashMap<String,ArrayList<MusicObject>> hashmap=new HashMap<String, ArrayList<MusicObject>>();
		for (MusicObject object : allMusicFiles) {
			if(!hashmap.containsKey(object.getArtistName())){
				hashmap.put(object.getArtistName(),new ArrayList<BaseFileLoader.MusicObject>());
			}
			hashmap.get(object.getArtistName()).add(object);
		}
		return hashmap;
	}
	

	/**
	 * Same grouping keyed by album name; within each list, entries keep their order from
	 * allMusicFiles.
	 */
	public HashMap<String,ArrayList<MusicObject>> getAllListByAlbum(){
		
		HashMap<String,ArrayList<MusicObject>> hashmap=new HashMap<String, ArrayList<MusicObject>>();
		for (MusicObject object : allMusicFiles) {
			if(!hashmap.containsKey(object.getAlbumName())){
				hashmap.put(object.getAlbumName(),new ArrayList<BaseFileLoader.MusicObject>());
			}
			hashmap.get(object.getAlbumName()).add(object);
		}
		return hashmap;
	}
	
	
	
	/**
	 * Groups all entries by parent directory name, as the artist-filtered version does, and needs
	 * a slash in each path in the same way. Two folders with the same last name, such as two
	 * "Music" directories, share one key.
	 */
	public HashMap<String,ArrayList<MusicObject>> getAllListByFolder(){
		
		HashMap<String,ArrayList<MusicObject>> hashmap=new HashMap<String, ArrayList<MusicObject>>();
		for (MusicObject object : allMusicFiles) {
			String[] split=object.getFilePath().split("/");
			if(!hashmap.containsKey(split[split.length-2])){
				hashmap.put(split[split.length-2],new ArrayList<BaseFileLoader.MusicObject>());
			}
			hashmap.get(split[split.length-2]).add(object);
		}
		return hashmap;
	}
	
	public ArrayList<MusicObject> getAllFilesByfilter(String filter){
		ArrayList<MusicObject> list=new ArrayList<BaseFileLoader.MusicObject>();
		// Pattern.quote makes the filter literal, the surrounding .* lets matches() succeed on any
		// name that contains it, and (?i) ignores case. Filter "a.b" matches "XA.BY" but not
		// "axb", and an empty filter matches every name.
		String pattern = ".*"+Pattern.quote(filter)+".*";
		String res="(?i)"+pattern;
		for (MusicObject object : allMusicFiles) {
			if(object.getFileName().matches(res)){
				list.add(object);
			}
		}
		return list;
	}
	
	/**
	 * An inner class, so each instance is bound to a loader instance; the loaders create entries
	 * from inside their tasks, where that loader is implicit.
	 */
	public class MusicObject{
		private Uri fileUri=null;
		private String fileName="";
		private String folderPath="";
		private long fileSize=0;
		private String filePath="";
		private String artistName="";
		private String albumName="";
		

		public MusicObject(Uri fileUri,String fileName,String artistName,String albumName,String filePath) {
			this.fileUri=fileUri;
			this.fileName=fileName;
			this.artistName=artistName;
			this.albumName=albumName;
			this.filePath=filePath;
			// The size is read once from the file system at construction and is not refreshed
			// later.
			this.fileSize=getFileSize(this.filePath);
		}
		
		/**
		 * File.length() gives 0 for a missing file, so an empty or wrong path yields size 0
		 * instead of an error; the catch turns any exception from the File calls into 0.
		 */
		private long getFileSize(String filePath2) {

			try {
				File f=new File(filePath2);
				return f.length();
			} catch (Exception e) {
				return 0;
			}
		}

		public Uri getFileUri() {
			return fileUri;
		}
		public String getFileName() {
			return fileName;
		}
		
		
		/**
		 * Nothing in this class assigns folderPath, so it stays the empty string.
		 */
		public String getFolderPath() {
			return folderPath;
		}
		public long getFileSize() {
			return fileSize;
		}
		public String getFilePath() {
			return filePath;
		}

		public String getArtistName() {
			return artistName;
		}
		public String getAlbumName() {
			return albumName;
		}

		@Override
		public String toString() {
			return "MusicObject [songName=" + fileName + ", artistName="
					+ artistName + ", albumName=" + albumName + "]";
		}
	}
		
	///for calculation
	private int getInt(Cursor c, String columnName) {
		return c.getInt(c.getColumnIndexOrThrow(columnName));
	}
	protected long getLong(Cursor c, String columnName) {
		return c.getLong(c.getColumnIndexOrThrow(columnName));
	}

	protected String getString(Cursor c, String columnName) {
		return c.getString(c.getColumnIndexOrThrow(columnName));
	}

	/**
	 * Reads the column as an int and formats it with toFormattedTime, which treats the value as
	 * milliseconds.
	 */
	protected String getTime(Cursor c, String columnName) {
		final int secs = getInt(c, columnName);
		return MilliSeconds.toFormattedTime(secs);
	}
	
	 public static class MilliSeconds {
		public static final int ONE_SECOND = 1000;
		public static final int ONE_MINUTE = 1000 * 60;
		public static final int ONE_HOUR = 1000 * 60 * 60;

		/**
		 * Splits milliseconds into whole hours, minutes and seconds and drops the remainder.
		 * 3723500 gives 1, 2 and 3, shown as "01:02:03"; 65000 gives "01:05", because the hour
		 * field is left out when it is zero.
		 */
		public static String toFormattedTime(final int duration) {
			final int hrs = duration / ONE_HOUR;
			final int mins = (duration - hrs * ONE_HOUR) / ONE_MINUTE;
			final int secs = (duration - hrs * ONE_HOUR - mins * ONE_MINUTE) / ONE_SECOND;

			return (hrs > 0 ? String.format("%02d:%02d:%02d", hrs, mins, secs) : String.format("%02d:%02d", mins, secs));
		}
	}
	
	/**
	 * Callback for a load; the two loaders here call only onPostNotify, on the main thread, once
	 * the list is filled.
	 */
	public static interface onTaskNotify {
		void onPreNotify();

		void onPostNotify();

		void onCancelNotify();

		void onRunningNotify();
	}
}
