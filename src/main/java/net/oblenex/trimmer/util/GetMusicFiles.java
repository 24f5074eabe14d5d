/*
 * Loads audio entries from the media store's external and internal volumes into the inherited list
 * on a background task. executeForData builds a selection from an optional name filter and starts
 * makeQueryAsync. That task shows a progress dialog, runs createCursor on a worker thread, turns
 * each row into a MusicObject and closes the cursor. onPostExecute then dismisses the dialog and
 * calls the registered onTaskNotify, so lookups on the list see the new entries only once
 * onPostNotify has fired.
 */
package net.oblenex.trimmer.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class GetMusicFiles extends BaseFileLoader {

			/**
			 * The last column is a quoted constant, so every row from this query carries the
			 * internal volume's URI as text; getThumbUri reads it to tell the volumes apart after
			 * merging.
			 */
			private static final String[] INTERNAL_COLUMNS = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.DISPLAY_NAME,
		MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.ALBUM_ID,
		MediaStore.Audio.Media.DURATION, "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\""};

			/**
			 * Same columns, ending with the external volume's URI as a constant value.
			 */
			private static final String[] EXTERNAL_COLUMNS = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.DISPLAY_NAME,
		MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.ALBUM_ID,
		MediaStore.Audio.Media.DURATION, "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\""};
	
		
		/**
		 * MusicObject does not override equals, so this removes only the given instance, not
		 * another entry with the same path.
		 */
		public void deleteObject(MusicObject object){
			allMusicFiles.remove(object);
		}
		
		
		public GetMusicFiles(Activity context){
			this.context=context;
		}

		
		/***
		 * 
		 * Loads the media files whose display name contains filterText in the background
		 * and notifies t when done.
		 * 
		 * @param filterText such as song names, etc...
		 * @param order
		 * @param t
		 */
		
		public void executeForData(final String filterText, final String order, onTaskNotify t) {
			// Stored in the shared field, so starting a second load replaces the callback of a
			// load that is still running.
			mTaskNotify=t;
			String filter=null;
			String likeArg=null;
			if(filterText!=null && filterText.length()>0){
				// the filter text is bound as a selection argument instead of being concatenated into the SQL
				filter=MediaStore.Audio.Media.DISPLAY_NAME + " LIKE ? and "+MediaStore.Audio.Media.DURATION+">"+ MIN_DURATION_FORMEDIA;
				// The % wildcards turn the LIKE into a contains test; any % or _ typed in the
				// filter text also acts as a wildcard.
				likeArg="%" + filterText + "%";
			}
			else{
				// This selection has no ?, so createCursor gets a null likeArg and passes an empty
				// argument array.
				filter=MediaStore.Audio.Media.DURATION+" >"+MIN_DURATION_FORMEDIA;
			}
			
			new makeQueryAsync().execute(filter, likeArg);
		}
		
		
		private Cursor createCursor(Activity context, final String filter, final String likeArg) {
			List<String> parameters = new ArrayList<String>();
			
			if(likeArg!=null){
				parameters.add(likeArg);
			}

			// Holds one value when filtering and none otherwise, matching the number of ? in the
			// selection.
			String[] parmas = parameters.toArray(new String[parameters.size()]);

			// External rows come first, then internal ones; both queries share the same selection,
			// arguments and sort order.
			MergeCursor mergeCursor = new MergeCursor(new Cursor[] { getExternalAudioCursor(context, filter, parmas), getInternalAudioCursor(context, filter, parmas) });
			context.startManagingCursor(mergeCursor);
			return mergeCursor;
		}


		private Cursor getInternalAudioCursor(Activity context, final String filter, final String[] parmas) {
			return context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, INTERNAL_COLUMNS, filter, parmas, mOrderBy);
		}

		private Cursor getExternalAudioCursor(Activity context, final String filter, final String[] parmas) {
			return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, EXTERNAL_COLUMNS, filter, parmas, mOrderBy);
			
		}

		private Uri getThumbUri(Cursor c) {
			long albumId = getLong(c, MediaStore.Audio.Media.ALBUM_ID);
			// The album art URI is built from ALBUM_ID by appending the id to the album-art path of
			// the row's volume, which the last column carries.
			String volume = c.getString(c.getColumnCount() - 1).contains("/internal/") ? "internal" : "external";
			// For a row from the external query with ALBUM_ID 42, this gives the external
			// album-art path with 42 appended; no check is made that the art exists.
			Uri artworkUri = ContentUris.withAppendedId(Uri.parse("content://media/" + volume + "/audio/albumart"), albumId);
			return artworkUri;
		}
		
		public class makeQueryAsync extends AsyncTask<String, Void, Void>{
			ProgressDialog mProgressDialog;
			
			@Override
			protected Void doInBackground(String... params) {
						// Runs on a worker thread; params[1] is the LIKE argument, or null when no
						// filter text was given.
						datacursor=createCursor(GetMusicFiles.this.context,params[0],params.length>1?params[1]:null);
						
						
						if (datacursor.moveToFirst()) {
							do {
								String filepath="";
								
								try {
									// If the DATA column is absent, the entry keeps an empty path,
									// which the size lookup turns into 0 and the folder grouping
									// cannot split.
									filepath=datacursor.getString(datacursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								}
								
								// The display name becomes the entry name; artist and album are
								// left empty, so grouping by either puts every audio entry under
								// one empty key.
								MusicObject object=new MusicObject(getThumbUri(datacursor),
										getString(datacursor, MediaStore.Audio.Media.DISPLAY_NAME), 
										"", 
										"", 
										filepath);
								allMusicFiles.add(object);
							} while (datacursor.moveToNext());
						}
						// Closed here after reading, so a later destroyCursorData finds it already
						// closed. The activity stops managing it first, as it would requery it on restart.
						GetMusicFiles.this.context.stopManagingCursor(datacursor);
						datacursor.close();
				return null;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Shown on the main thread before the query starts; it is indeterminate and the
				// user cannot cancel it.
				mProgressDialog = ProgressDialog.show(GetMusicFiles.this.context, "Video Searching...",
			            "Please Wait", true, false);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			        public void onCancel(DialogInterface arg0) {
			        	// Also reached when onPostExecute cancels the dialog; by then the task has
			        	// completed, so cancel(true) has nothing left to stop.
			        	makeQueryAsync.this.cancel(true);	
			        }
			    });
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Closes the dialog, which also runs the cancel listener set in onPreExecute.
				mProgressDialog.cancel();
				if(mTaskNotify!=null){
					// Called on the main thread after every row has been added to the list.
					mTaskNotify.onPostNotify();
				}
			}
		}
		
}
