/*
 * Base for strip items that turns scene touch events into press, move, release and click
 * callbacks. A release counts as a click when it lands within 25 pixels horizontally and 30
 * vertically of the press.
 */
package com.sytera.gdxutils;

import com.sytera.libgdxparts.Game;

public abstract class AVScrollViewItem extends Entity {


    @Override
    public boolean contains(float touchX, float touchY) {
        // Returns false by default, so a strip that checks contains before forwarding sends this
        // item nothing unless a subclass overrides it.
        return false;
    }

    public enum State {
        LOCKED, UNLOCKED
    }

    protected float touchX, touchY;
    protected boolean touching = false;

    public boolean onAreaTouched(AVScrollView.TouchEvent pSceneTouchEvent, final float ttouchX, final float ttouchY, Game game) {

        boolean toReturn = false;
        // Move and up events act only after this item has seen the matching down, so a drag that
        // started elsewhere does not click it; onClick runs before onRelease, and the result is
        // always false.
        switch (pSceneTouchEvent) {

            case ACTION_DOWN:
                touchX = ttouchX;
                touchY = ttouchY;
                onPress(ttouchX, ttouchY);
                touching = true;

                break;


            case ACTION_UP:
                if (touching) {
                    touching = false;
                    if (Math.abs(ttouchX - touchX) < 25 && Math.abs(ttouchY - touchY) < 30) {
                        onClick(ttouchX, ttouchY, game);

                    }

                    onRelease(ttouchX, ttouchY);
                }
                break;
            case ACTION_MOVE:
                if (touching) {
                    onMove(ttouchX, ttouchY);
                }
                break;
        }
        return toReturn;
    }

    protected abstract void onClick(float ttouchX, float ttouchY, Game game);

    public abstract void onClick(float ttouchX, float ttouchY);


    @Override
    public abstract float getWidth();

    public abstract void setState(boolean b);


    protected abstract void onPress(float ttouchX, float ttouchY);

    protected abstract void onMove(float ttouchX, float ttouchY);

    protected abstract void onRelease(float ttouchX, float ttouchY);

    public abstract void setTint(float r, float g, float b, float a);
}
