// Stand-in for the device's media provider (authority "media"), which Robolectric does not have:
// in-memory SQLite tables for images, audio and video on the external and internal volumes.
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * Serves content://media/&lt;volume&gt;/&lt;kind&gt;/media and .../media/&lt;id&gt; from the table
 * &lt;volume&gt;_&lt;kind&gt;, e.g. external_images. Not declared in the manifest: tests register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {

    private static final List<String> TABLES = Arrays.asList("external_images", "external_audio",
            "external_video", "internal_images", "internal_audio", "internal_video");

    // The columns the app's queries name.
    private static final String COLUMNS = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
            + " _display_name TEXT, title TEXT, artist TEXT, album TEXT, album_id INTEGER,"
            + " duration INTEGER, date_modified INTEGER, bucket_display_name TEXT,"
            + " is_ringtone INTEGER, is_alarm INTEGER, is_notification INTEGER, is_music INTEGER,"
            + " mime_type TEXT)";

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // A null name keeps the database in memory for the provider's lifetime.
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : TABLES)
                    db.execSQL("CREATE TABLE " + table + COLUMNS);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * The table for a media URI; anything else is refused.
     */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String table = segments.size() >= 3 && segments.size() <= 4 && "media".equals(segments.get(2))
                ? segments.get(0) + "_" + segments.get(1) : "";
        if (!TABLES.contains(table))
            throw new IllegalArgumentException("Unknown URI " + uri);
        return table;
    }

    private static boolean isItem(Uri uri) {
        return uri.getPathSegments().size() == 4;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        if (isItem(uri))
            builder.appendWhere("_id = " + ContentUris.parseId(uri));
        return builder.query(mHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = mHelper.getWritableDatabase().insert(table(uri), null, values);
        return ContentUris.withAppendedId(uri, rowId);
    }

    // Nothing in the app deletes or updates media rows.
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
