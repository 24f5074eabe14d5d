/*
 * Runs the music and video loaders of BaseFileLoader against the in-memory media provider that
 * TestMedia registers, using rows inserted by row(). load() starts a loader and pumps the main
 * looper until onPostNotify arrives, then returns the loaded names. The tests check duration and
 * volume selection, the filter's quoting and case, and the grouping done by listSearchBy.
 */
package net.oblenex.trimmer.util;

import static net.oblenex.trimmer.util.BaseFileLoader.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Video;

import com.app.utils.Constants;
import net.oblenex.trimmer.util.BaseFileLoader.MusicObject;
import com.quavivik.videocreator.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    Activity act;
    int posts;
    /**
     * Only onPostNotify is counted, since load() waits for that count to rise.
     */
    onTaskNotify notify = new onTaskNotify() {
        public void onPreNotify() {}
        public void onPostNotify() { posts++; }
        public void onCancelNotify() {}
        public void onRunningNotify() {}
    };

    @Before
    public void setUp() {
        Constants.cleanAllData(true);
        TestMedia.register();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The display name is the last path segment and the title adds "T ", so the tests can tell
     * which column a loader lists. For example, "/sdcard/Music/a.mp3" gives "a.mp3" and "T a.mp3".
     */
    public static void row(Context c, Uri uri, String path, int ms) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
        v.put("title", "T " + path.substring(path.lastIndexOf('/') + 1));
        v.put("duration", ms);
        c.getContentResolver().insert(uri, v);
    }

    List<String> load(BaseFileLoader l, String filter) throws Exception {
        int before = posts;
        if (l instanceof GetMusicFiles) ((GetMusicFiles) l).executeForData(filter, null, notify);
        else ((GetVideoFiles) l).executeForData(filter, null, notify);
        // Polls for at most 500 × 20 ms, about 10 s. The sleep lets the background query run, and
        // idling delivers its posted result.
        for (int i = 0; i < 500 && posts == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 1, posts);
        // By the time the result is posted, the progress dialog is already closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<String> names = new ArrayList<>();
        for (MusicObject o : l.getAllFiles()) names.add(o.getFileName());
        return names;
    }

    @Test
    public void musicLoadsLongRowsOfBothVolumes() throws Exception {
        row(act, Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Music/a.mp3", 5000);
        row(act, Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Music/short.mp3", 1000);
        row(act, Audio.Media.INTERNAL_CONTENT_URI, "/system/media/b.ogg", 1001);
        // Rows from both volumes are kept, while the 1000 ms row is dropped and 1001 ms is kept.
        // Music is listed by display name.
        assertEquals(List.of("a.mp3", "b.ogg"), load(new GetMusicFiles(act), null));
        // A restarted activity requeries every cursor it manages, and a closed one throws there.
        for (Cursor c : shadowOf(act).getManagedCursors()) assertFalse(c.isClosed());
    }

    @Test
    public void videoLoadsRowsByTitle() throws Exception {
        row(act, Video.Media.EXTERNAL_CONTENT_URI, "/sdcard/Movies/v.mp4", 9000);
        row(act, Video.Media.INTERNAL_CONTENT_URI, "/system/w.mp4", 900);
        // Only the external 9000 ms row returns, listed by its title.
        assertEquals(List.of("T v.mp4"), load(new GetVideoFiles(act), ""));
    }

    @Test
    public void filterIsBoundAsLikeArgument() throws Exception {
        row(act, Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Music/Rock'n Roll.mp3", 5000);
        row(act, Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Music/jazz.mp3", 5000);
        // "k'N" matches "Rock'n Roll.mp3": the quote does not break the query, and case is
        // ignored.
        assertEquals(List.of("Rock'n Roll.mp3"), load(new GetMusicFiles(act), "k'N"));
        row(act, Video.Media.EXTERNAL_CONTENT_URI, "/sdcard/Movies/it's.mp4", 5000);
        row(act, Video.Media.EXTERNAL_CONTENT_URI, "/sdcard/Movies/no.mp4", 5000);
        assertEquals(List.of("T it's.mp4"), load(new GetVideoFiles(act), "'"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void groupsAndLiteralFilter() throws Exception {
        row(act, Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Music/XA.BY", 5000);
        row(act, Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Pop/aXb", 5000);
        row(act, Audio.Media.INTERNAL_CONTENT_URI, "/system/Music/c", 5000);
        GetMusicFiles m = new GetMusicFiles(act);
        load(m, null);
        // XA.BY under /sdcard/Music and c under /system/Music share the folder name "Music", so
        // that group holds 2.
        HashMap<String, ArrayList<MusicObject>> byFolder = (HashMap<String, ArrayList<MusicObject>>) m.listSearchBy(SEARCH_BY_FOLDER);
        assertEquals(2, byFolder.get("Music").size());
        assertEquals("aXb", byFolder.get("Pop").get(0).getFileName());
        // No row sets album or artist, so all three fall under the empty key.
        assertEquals(3, ((HashMap<String, ArrayList<MusicObject>>) m.listSearchBy(SEARCH_BY_ALBUM)).get("").size());
        assertEquals(3, ((HashMap<String, ArrayList<MusicObject>>) m.listSearchBy(SEARCH_BY_ARTIST)).get("").size());
        assertTrue(((HashMap<?, ?>) m.listSearchBy(SEARCH_OWN_FOLDER)).isEmpty());
        assertSame(m.getAllFiles(), m.listSearchBy(SEARCH_BY_PLAYLIST));
        assertNull(m.listSearchBy(9));
        // The dot is taken literally and case is ignored. "a.b" therefore matches "XA.BY" but not
        // "aXb", which a regex dot would also match.
        assertEquals(1, m.getAllFilesByfilter("a.b").size());
        assertEquals("XA.BY", m.getAllFilesByfilter("a.b").get(0).getFileName());
    }
}
