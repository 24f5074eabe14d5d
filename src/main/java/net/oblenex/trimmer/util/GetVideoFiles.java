/*
 * Loads video entries from the media store's external and internal volumes into the inherited list
 * on a background task. It follows the same flow as the audio loader: a selection is built, two
 * volume cursors are merged, and the callback is notified. Each row becomes a MusicObject named by
 * its TITLE column, with a null URI. The cursor stays open in datacursor after the loop for
 * destroyCursorData to close.
 */
package net.oblenex.trimmer.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class GetVideoFiles extends BaseFileLoader{
		
		/**
		 * Ends with the internal volume's URI as a quoted constant, so each row carries its volume
		 * as text, although nothing in this class reads that column.
		 */
		private static final String[] INTERNAL_COLUMNS = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.TITLE, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.ALBUM,
				 MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.DURATION, "\"" + MediaStore.Video.Media.INTERNAL_CONTENT_URI + "\""};

		private static final String[] EXTERNAL_COLUMNS = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.TITLE, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.ALBUM,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.DURATION, "\"" + MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "\""};
		
		/**
		 * Removes only this exact instance, since MusicObject keeps the default identity equals.
		 */
		public void deleteObject(MusicObject object){
			allMusicFiles.remove(object);
		}
		
		
		public GetVideoFiles(Activity context){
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
			// Replaces the callback shared with any earlier load.
			mTaskNotify=t;
			String filter=null;
			String likeArg=null;
			if(filterText!=null && filterText.length()>0){
				// the filter text is bound as a selection argument instead of being concatenated into the SQL
				filter=MediaStore.Video.Media.DISPLAY_NAME + " LIKE ? and "+MediaStore.Video.Media.DURATION+">"+ MIN_DURATION_FORMEDIA;
				// Wrapped in % so that LIKE tests for containment; any % or _ in the text also
				// acts as a wildcard.
				likeArg="%" + filterText + "%";
			}
			else{
				filter=MediaStore.Video.Media.DURATION+" >"+MIN_DURATION_FORMEDIA;
			}
			
			new makeQueryAsync().execute(filter, likeArg);
		}
		
		
		private Cursor createCursor(Activity context, final String filter, final String likeArg) {
			List<String> parameters = new ArrayList<String>();
			
			if(likeArg!=null){
				parameters.add(likeArg);
			}

			// Empty when there is no filter, so the argument count matches the number of ? in the
			// selection.
			String[] parmas = parameters.toArray(new String[parameters.size()]);

			// External rows come before internal ones in the merged cursor.
			MergeCursor mergeCursor = new MergeCursor(new Cursor[] { getExternalVideoCursor(context, filter, parmas), getInternalVideoCursor(context, filter, parmas) });
			context.startManagingCursor(mergeCursor);
			return mergeCursor;
		}


		private Cursor getInternalVideoCursor(Activity context, final String filter, final String[] parmas) {
			return context.getContentResolver().query(MediaStore.Video.Media.INTERNAL_CONTENT_URI, INTERNAL_COLUMNS, filter, parmas, mOrderBy);
		}

		private Cursor getExternalVideoCursor(Activity context, final String filter, final String[] parmas) {
			return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, EXTERNAL_COLUMNS, filter, parmas, mOrderBy);
			
		}

		/**
		 * Returns null for every path, so each video entry gets a null URI.
		 */
		private Uri getThumbUri(String filepath) {
			return null;
		}
		
		public class makeQueryAsync extends AsyncTask<String, Void, Void>{
			ProgressDialog mProgressDialog;
			
			@Override
			protected Void doInBackground(String... params) {
						// Runs on a worker thread; params[1] is null when no filter text was
						// given.
						datacursor=createCursor(GetVideoFiles.this.context,params[0],params.length>1?params[1]:null);
						
						
						if (datacursor.moveToFirst()) {
							do {
								String filepath="";
								
								try {
									// A missing DATA column leaves the path empty, which gives a
									// file size of 0.
									filepath=datacursor.getString(datacursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								}
								
								// The title, not the display name, becomes the entry name; artist
								// and album are left empty.
								MusicObject object=new MusicObject(getThumbUri(filepath),
										getString(datacursor, MediaStore.Video.Media.TITLE), 
										"", 
										"", 
										filepath);
								allMusicFiles.add(object);
							} while (datacursor.moveToNext());
						}
				// The cursor is still open here; destroyCursorData is what closes it.
				return null;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mProgressDialog = ProgressDialog.show(GetVideoFiles.this.context, "Video Searching...",
			            "Please Wait", true, false);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			        public void onCancel(DialogInterface arg0) {
			        	// Runs whenever the dialog is cancelled, including the cancel in
			        	// onPostExecute after the task has finished.
			        	makeQueryAsync.this.cancel(true);	
			        }
			    });
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Dismisses the dialog, then reports completion on the main thread.
				mProgressDialog.cancel();
				if(mTaskNotify!=null){
					mTaskNotify.onPostNotify();
				}
			}
		}
		
}
