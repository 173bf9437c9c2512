package com.sytera.text;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;

/**
 * Text that breaks into lines at a given width (in unscaled text units), each line justified
 * within that width; its width is the wrap width and its height that of all its lines.
 */
public class AVWrappingTextObject extends AVTextObject {

    public enum Justification {
        LEFT, CENTER, RIGHT
    }

    public AVWrappingTextObject(BitmapFont font, String text, float width) {
        super(font, text);
        // super laid the text out unwrapped; the setText below lays it out again at this width.
        wrapWidth = width;
        wrap = true;
        setText(text);
    }

    public void setJustification(Justification justification) {
        switch (justification) {
            case LEFT:
                align = Align.left;
                break;
            case CENTER:
                align = Align.center;
                break;
            case RIGHT:
                align = Align.right;
                break;
        }
        // Lays the text out again so the new alignment takes effect.
        setText(text);
    }

    @Override
    public float getWidth() {
        // Always the wrap width, even when every line is shorter.
        return wrapWidth;
    }
}
