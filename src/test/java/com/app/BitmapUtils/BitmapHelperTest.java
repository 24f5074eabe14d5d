/*
 * Checks BitmapHelper's scaling and sampled decoding on solid-colour photos that TestMedia writes
 * and registers.
 */
package com.app.BitmapUtils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.quavivik.videocreator.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapHelperTest {

    @Test
    public void longerSideTakesTheSizeAndTheOtherKeepsTheRatio() throws Exception {
        TestMedia.register();
        // Each case is source width, source height, expected width, expected height for a 300x300
        // box: 1000x500 gives 300x150, 400x599 gives 200x300 with the width rounded down from
        // 200.3, and 200x120 is enlarged to 300x180.
        int[][] cases = {{1000, 500, 300, 150}, {400, 599, 200, 300}, {200, 120, 300, 180}};
        for (int[] c : cases) {
            String photo = TestMedia.photo("DCIM", c[0] + ".jpg", Color.RED, c[0], c[1], 1700000000L);
            Bitmap scaled = BitmapHelper.scaleBitmap(photo, 300, 300);
            assertEquals(c[2] + "x" + c[3], scaled.getWidth() + "x" + scaled.getHeight());
        }
    }

    @Test
    public void sampleSizeComparesEachSideWithItsOwnTarget() throws Exception {
        TestMedia.register();
        String photo = TestMedia.photo("DCIM", "wide.jpg", Color.RED, 800, 200, 1700000000L);
        Bitmap decoded = BitmapHelper.decodeBitmapFromFile(photo, 200, 50);
        // An 800x200 photo decoded for a 200x50 target comes out at 400x100, half of each side.
        assertEquals("400x100", decoded.getWidth() + "x" + decoded.getHeight());
    }
}
