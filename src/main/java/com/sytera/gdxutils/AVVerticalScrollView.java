/*
 * Runs the strip vertically: items sit at y = i * offSet, and the view moves its own y, following
 * the same logic as the horizontal strip with y in place of x. It keeps its own drag anchors,
 * curTouchY and startTouchY, and shares nearest, override, touching and limit with the base class.
 * update must still run each frame for the snap to happen.
 */
package com.sytera.gdxutils;

import com.sytera.libgdxparts.Game;

public class AVVerticalScrollView extends AVScrollView {

    public AVVerticalScrollView( int offSet, int ht) {
        this(offSet, ht, true, true);
    }

    @Override
    public float getWidth() {
        // Span from the first slot to the last along y; one item gives 0.
        return (contents.size() - 1) * offSet;
    }

    public AVVerticalScrollView(int offSet, int wt, boolean onlyTouchCurrent, boolean snapToNearest) {

        super(offSet, wt, onlyTouchCurrent, snapToNearest);
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float ttouchX, final float ttouchY, Game game) {


        int i;
        boolean toReturn = true;


        final int closest = getNearest();
        if (onlyTouchCurrent) {
            if (closest >= 0 && contents.get(closest).contains(ttouchX, ttouchY)) {
                contents.get(closest).onAreaTouched(pSceneTouchEvent, ttouchX, ttouchY, game);
            }
        } else {
            for (i = 0; i < contents.size(); i++) {
                if (contents.get(i).contains(ttouchX, ttouchY)) {
                    contents.get(i).onAreaTouched(pSceneTouchEvent, ttouchX, ttouchY, game);
                }
            }
        }
        switch (pSceneTouchEvent) {
            case ACTION_DOWN:
                touchX = ttouchX;
                touchY = ttouchY;
                curTouchY = ttouchY;
                // startTouchY is the view's own y at touch down; update adds the finger's vertical
                // offset to it.
                startTouchY = y;
                touching = true;
                break;
            case ACTION_MOVE:
                curTouchY = ttouchY;
                // Vertical travel over 30 pixels sends onRelease to the centred item on every such
                // move event.
                if (Math.abs(ttouchY - touchY) > 30 && !contents.isEmpty()) {
                    contents.get(closest).onRelease(ttouchX, ttouchY);
                }
                break;

            case ACTION_UP:
                touching = false;
                final float endY = ttouchY;

                // Both tests measure vertical distance from the press, so only vertical travel
                // under 30 pixels, or an active override, keeps nearest unchanged.
                if ((Math.abs(endY - touchY) < 30 && Math.abs(ttouchY - touchY) < 30) || override != 0) {


                } else {
                    nearest = getNearest();

                }
                break;
        }
        return toReturn;
    }

    private float curTouchY;
    private float startTouchY;

    @Override
    public void addPackSelectItem(AVScrollViewItem t) {
        // Items stack along y at offSet spacing, while defaultZooms still records scaleX.
        t.setPosition(0, contents.size() * offSet);
        contents.add(t);
        defaultZooms.add(t.scaleX);
        addChild(t);
    }

    @Override
    public void update(float deltaTime) {
        if (touching) {

            if (snapToNearest) {

                // Past either end the drag is damped to a third of the finger movement.
                float touchOffset = curTouchY - touchY;
                if (Math.abs(touchOffset) > 10 && startTouchY + touchOffset <= 10 && startTouchY + touchOffset >= -((contents.size() - 1) * offSet + 10)) {
                    setPosition(x, startTouchY + touchOffset);
                } else if (Math.abs(touchOffset) > 10 && startTouchY + touchOffset > 10) {
                    setPosition(x, (startTouchY + touchOffset) / 3f);
                } else if (Math.abs(touchOffset) > 10 && startTouchY + touchOffset < -((contents.size() - 1) * offSet + 10)) {
                    // Example with offSet 100 and four items: the bound is -310, so a raw y of
                    // -370 is drawn at -310 + (-60)/3 = -330.
                    setPosition(x, -((contents.size() - 1) * offSet + 10) + ((startTouchY + touchOffset) - -((contents.size() - 1) * offSet + 10)) / 3f);
                }
            } else {
                float touchOffset = curTouchY - touchY;
                float yPos = startTouchY + touchOffset;

                if (yPos > 0) {
                    yPos = 0;
                } else if (yPos < limit) {
                    yPos = limit;
                }

                setPosition(x, yPos);
            }
        }
        if (!touching && contents.size() > 0 && snapToNearest) {
            if (override > 0) {
                override--;
            }
            float target = -nearest * offSet;
            float dist = y - target;

            // Same per-frame ease as the horizontal strip, applied to y.
            setPosition(x, (y - (dist * deltaTime * 7)));

        }
    }

    @Override
    public void setTo(int i) {
        nearest = i;
        setPosition(x, -i * offSet);
    }

    @Override
    public int getNearest() {


        int i;

        if (offSet != 0) {
            // Example with offSet 100: y -160 gives -210/100 = -2, so slot 2, before clamping to
            // the last index.
            i = -((int) (y - offSet / 2) / offSet);
            if (i < 0) {
                i = 0;
            } else if (i >= contents.size()) {
                i = contents.size() - 1;
            }
        } else {
            i = 0;
        }


        return i;

    }

    @Override
    public void goToSlot(int i) {
        float target = -i * offSet;
        setPosition(x, target);
        // The position uses the unclamped i, but setNearest stores the clamped index.
        setNearest(i);
    }
}
