/*
 * Checks AVSprite size and hit testing. A trimmed atlas region gives the sprite its untrimmed
 * frame size. contains() answers in global coordinates, taking in the parent's position, the
 * sprite's own position, its scale and its scale centre.
 */
package com.sytera.gdxutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.sytera.phone.Phone;
import com.sytera.texture.AVTextureRegion;

@RunWith(RobolectricTestRunner.class)
public class AVSpriteTest {

    @Test
    public void boundsAndHitTestFollowFrameScaleAndPosition() throws Exception {
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 1"));
        Texture texture = new Texture(new Pixmap(16, 16, Pixmap.Format.RGBA8888));

        // A trimmed atlas sprite is as big as its untrimmed frame.
        AVSprite trimmed = new AVSprite(new AVTextureRegion(texture, 0, 0, 4, 2, -1, -2, 6, 5, false));
        assertEquals(6, trimmed.getWidth(), 0);
        assertEquals(5, trimmed.getHeight(), 0);

        Entity parent = new Entity();
        parent.setPosition(1000, 0);
        // The frame is 20×10 at (100, 50) inside a parent at (1000, 0), scaled 2 from its corner.
        // The box spans x 1100 to 1140 and y 50 to 70, so 1139 and 69 hit, while 1141, 71 and 1099
        // miss.
        AVSprite sprite = new AVSprite(100, 50, new AVTextureRegion(texture, 0, 0, 16, 8, 0, 0, 20, 10, false));
        parent.addChild(sprite);
        sprite.setScale(2);
        assertTrue(sprite.contains(1100, 50));
        assertTrue(sprite.contains(1139, 69));
        assertFalse(sprite.contains(1141, 60));
        assertFalse(sprite.contains(1120, 71));
        assertFalse(sprite.contains(1099, 60));
        // Scaled about its centre, the box grows both ways.
        sprite.setScaleCenter(10, 5);
        // With the scale centre at local (10, 5), or global (1110, 55), the 40×20 box spans x 1090
        // to 1130 and y 45 to 65.
        assertTrue(sprite.contains(1091, 46));
        assertTrue(sprite.contains(1129, 64));
        assertFalse(sprite.contains(1131, 60));
        assertFalse(sprite.contains(1089, 50));
    }
}
