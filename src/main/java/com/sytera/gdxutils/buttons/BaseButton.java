package com.sytera.gdxutils.buttons;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Button of two images at the same place: the hit test shows the pressed one while the touch is
 * inside and the unpressed one otherwise, and unpress() shows the unpressed one again once the
 * touch has ended.
 */
public class BaseButton extends Entity {

    /**
     * contains and unpress always leave exactly one of the two visible.
     */
    protected final AVSprite unpressed, pressed;

    public BaseButton(TextureRegion unpressedRegion, TextureRegion pressedRegion) {
        unpressed = new AVSprite(unpressedRegion);
        pressed = new AVSprite(pressedRegion);
        pressed.visible = false;
        addChild(unpressed);
        addChild(pressed);
    }

    /**
     * Tests the unpressed image's box, scaled from its bottom-left corner, and switches the
     * images to match the answer.
     */
    @Override
    public boolean contains(float tX, float tY) {
        boolean b = false;

        // The size is the unpressed sprite's, grown by the button's scale. The local offsets are
        // turned global by getGlobalX and getGlobalY.
        float top = getGlobalY(unpressed.getY() + getHeight() * scaleY);
        float base = getGlobalY(unpressed.getY());

        // Points on the edges count as inside.
        if (tY >= base && tY <= top) {
            float left = getGlobalX(unpressed.getX());
            float right = getGlobalX(unpressed.getX() + getWidth() * scaleX);

            if (tX >= left && tX <= right) {
                b = true;
            }
        }

        // A miss also shows the unpressed image, so dragging off the button releases it.
        pressed.visible = b;
        unpressed.visible = !b;

        return b;
    }

    public void unpress() {
        pressed.visible = false;
        unpressed.visible = true;
    }

    @Override
    public float getWidth() {
        return unpressed.getWidth();
    }

    @Override
    public float getHeight() {
        return unpressed.getHeight();
    }
}
