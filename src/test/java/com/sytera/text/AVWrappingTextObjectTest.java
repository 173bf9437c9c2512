/*
 * Checks that AVWrappingTextObject breaks text into glyph runs that each fit the given width and
 * stacks them, so the height grows. It also checks that right justification moves each run to end
 * at that width.
 */
package com.sytera.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.g2d.GlyphLayout.GlyphRun;
import com.sytera.agr.Assets;
import com.sytera.phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class AVWrappingTextObjectTest {

    private static final String TEXT = "Collect coins to buy faster vehicles";

    @Test
    public void linesBreakAtTheWidthAndJustifyInIt() throws Exception {
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 1"));
        AVTextObject line = new AVTextObject(Assets.font, TEXT);
        // Half the width of the text on one line forces at least two runs, and a height above one
        // and a half lines.
        float width = line.getWidth() / 2;
        AVWrappingTextObject wrapped = new AVWrappingTextObject(Assets.font, TEXT, width);

        assertTrue(wrapped.layout.runs.size >= 2);
        assertTrue(wrapped.getHeight() > line.getHeight() * 1.5f);
        for (GlyphRun run : wrapped.layout.runs) {
            assertTrue(run.x >= 0 && run.x + run.width <= width);
        }
        // A single word that fits the width stays one run.
        assertEquals(1, new AVWrappingTextObject(Assets.font, "Collect", width).layout.runs.size);

        wrapped.setJustification(AVWrappingTextObject.Justification.RIGHT);
        for (GlyphRun run : wrapped.layout.runs) {
            assertEquals(width, run.x + run.width, 0.5f);
        }
    }
}
