/*
 * Loads a test atlas image and its XML description through TextureManager. For each named sprite,
 * it checks the region, trim offset and frame size read from the description, and the rotated
 * flag. It also checks that the entry named commented gives null.
 */
package com.sytera.texture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sytera.phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class TextureManagerTest {

    @Test
    public void readsRegionsTrimAndRotationFromTheAtlasDescription() throws Exception {
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 1"));
        // The XML's folder is found from its classpath resource, so both files can be passed to
        // TextureManager as paths.
        String dir = new File(getClass().getResource("atlas.xml").toURI()).getParent() + "/";
        TextureManager atlas = new TextureManager(dir + "atlas.png", dir + "atlas.xml", false);

        assertRegion(atlas.getTextureRegion("plain"), 0, 0, 4, 2, 0, 0, 4, 2);
        // oX/oY are stored negated; oW/oH are the untrimmed frame.
        assertRegion(atlas.getTextureRegion("trimmed"), 4, 0, 3, 2, -1, -2, 6, 5);
        // Only r="y" marks a sprite packed a quarter turn; its frame is the size as drawn.
        assertTrue(atlas.getTextureRegion("turned").isRotated());
        assertRegion(atlas.getTextureRegion("turned"), 0, 2, 2, 4, -1, 0, 5, 3);
        assertFalse(atlas.getTextureRegion("notTurned").isRotated());
        assertNull(atlas.getTextureRegion("commented"));
    }

    private static void assertRegion(AVTextureRegion r, int... expected) {
        // Expected values come in this order: region x, y, width, height, then trim x, trim y,
        // frame width, frame height.
        assertArrayEquals(expected, new int[] {r.getRegionX(), r.getRegionY(), r.getRegionWidth(),
                r.getRegionHeight(), r.getTrimX(), r.getTrimY(), r.getFrameWidth(), r.getFrameHeight()});
    }
}
