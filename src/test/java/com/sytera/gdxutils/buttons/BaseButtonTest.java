/*
 * Checks that each contains() call on a BaseButton also sets which image shows. A hit shows the
 * pressed image, a miss shows the unpressed one, and unpress() goes back to unpressed after a hit.
 */
package com.sytera.gdxutils.buttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.sytera.gdxutils.Entity;
import com.sytera.phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class BaseButtonTest {

    @Test
    public void pressedImageFollowsTheTouch() throws Exception {
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 1"));
        Texture texture = new Texture(new Pixmap(40, 20, Pixmap.Format.RGBA8888));
        BaseButton button = new BaseButton(new TextureRegion(texture), new TextureRegion(texture));
        Entity parent = new Entity();
        parent.setPosition(100, 10);
        parent.addChild(button);
        button.setPosition(200, 100);
        button.setScale(2, 2);

        // The 40×20 button sits at (200, 100) in a parent at (100, 10) and is scaled by 2. It
        // covers x 300 to 380 and y 110 to 150, so (379, 149) and (301, 111) hit while (381, 120)
        // and (320, 151) miss.
        assertTrue(button.contains(379, 149));
        assertShows(button, true);
        assertFalse(button.contains(381, 120));
        assertShows(button, false);
        assertFalse(button.contains(320, 151));
        assertTrue(button.contains(301, 111));
        button.unpress();
        assertShows(button, false);
    }

    private static void assertShows(BaseButton button, boolean pressed) {
        // Exactly one of the two images is visible at a time.
        assertEquals(pressed, button.pressed.visible);
        assertEquals(!pressed, button.unpressed.visible);
    }
}
