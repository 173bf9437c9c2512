/*
 * Lays items out in a horizontal strip, with slot i at x = i * offSet, and scrolls by moving the
 * strip's own x. onAreaTouched forwards touches to items and records the drag anchors. Each frame,
 * update makes the strip follow the finger; after release in snap mode it eases x toward -nearest
 * * offSet. getNearest derives a slot from the current x, so x and nearest are the state the other
 * methods share, and update must run every frame for snapping to happen.
 */
package com.sytera.gdxutils;

import com.sytera.libgdxparts.Game;

import java.util.ArrayList;

public class AVScrollView extends Entity {


    protected final ArrayList<AVScrollViewItem> contents;
    protected final ArrayList<Float> defaultZooms;
    /**
     * Spacing between slots; slot positions and getNearest both depend on it, and a value of 0
     * makes getNearest return 0.
     */
    protected final int offSet;
    protected float touchX, touchY;
    protected int nearest;
    /**
     * While nonzero, a release keeps the current nearest; update counts it down by one per frame
     * once the finger is up.
     */
    protected int override;
    protected boolean touching = false;
    public enum TouchEvent {
        ACTION_DOWN, ACTION_MOVE, ACTION_UP
    }

    protected float curTouchX;
    protected float startTouchX;
    protected boolean snapToNearest;
    protected boolean onlyTouchCurrent;

    /**
     * Lowest x allowed when snapping is off; drags are clamped between limit and 0.
     */
    protected float limit;

    public void setLimit(float limit) {
        this.limit = limit;
    }

    public AVScrollView(int offSet, int wt) {
        this(offSet, wt, true, true);

    }

    public AVScrollView(int offSet, int wt, boolean onlyTouchCurrent, boolean snapToNearest) {


        this.snapToNearest = snapToNearest;
        this.onlyTouchCurrent = onlyTouchCurrent;
        contents = new ArrayList<AVScrollViewItem>(0);
        defaultZooms = new ArrayList<Float>(0);
        this.offSet = offSet;


    }

    @Override
    public float getWidth() {
        // Span from the first slot to the last, not the items' pixel width; one item gives 0.
        return (contents.size() - 1) * offSet ;
    }

    /**
     * Any point counts as inside the strip.
     */
    public boolean contains(float touchX, float touchY) {

        return true;

    }

    /**
     * Clamps only the upper end; a negative n is stored unchanged.
     */
    public void setNearest(int n) {
        nearest = n;
        if (nearest >= contents.size()) {
            nearest = contents.size() - 1;
        }

    }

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
                curTouchX = ttouchX;
                // touchX is the finger, while startTouchX is the strip's own x at touch down;
                // update adds the finger's offset to the latter.
                startTouchX = x;
                touching = true;
                break;
            case ACTION_UP:
                touching = false;
                final float endX = ttouchX;

                // A release within 30 pixels of the press on both axes counts as a tap and keeps
                // nearest, and so does an active override. Otherwise the snap target becomes the
                // slot under the current x: with offSet 200, releasing at x = -450 gives
                // getNearest 2, so update eases toward -400.
                if ((Math.abs(endX - touchX) < 30 && Math.abs(ttouchY - touchY) < 30) || override != 0) {


                } else {
                    nearest = getNearest();

                }
                break;
            case ACTION_MOVE:
                curTouchX = ttouchX;
                // The item at closest receives onRelease on every move event past 30 pixels, not
                // just the first.
                if (Math.abs(ttouchX - touchX) > 30 && !contents.isEmpty()) {
                    contents.get(closest).onRelease(ttouchX, ttouchY);
                }
                break;
        }
        return toReturn;
    }

    public void addPackSelectItem(AVScrollViewItem t) {
        // New items take the next free slot, so indices and positions stay in step; defaultZooms
        // keeps each item's scale at insertion.
        t.setPosition(contents.size() * offSet, 0);
        contents.add(t);
        defaultZooms.add(t.scaleX);
        addChild(t);
    }

    public void removeLastPackSelectItem() {
        removeChild(contents.get(contents.size() - 1));
        contents.remove(contents.size() - 1);


    }

    public void update(float deltaTime) {
        if (touching) {

            if (snapToNearest) {

                // Past either end the drag is damped to a third of the finger movement.
                float touchOffset = curTouchX - touchX;
                // Inside the band from +10 down to -(last slot + 10), the strip follows the finger
                // one to one; finger offsets of 10 pixels or less leave it where it is.
                if (Math.abs(touchOffset) > 10 && startTouchX + touchOffset <= 10 && startTouchX + touchOffset >= -((contents.size() - 1) * offSet + 10)) {
                    setPosition(startTouchX + touchOffset, y);
                } else if (Math.abs(touchOffset) > 10 && startTouchX + touchOffset > 10) {
                    setPosition((startTouchX + touchOffset) / 3f, y);
                } else if (Math.abs(touchOffset) > 10 && startTouchX + touchOffset < -((contents.size() - 1) * offSet + 10)) {
                    // Example with offSet 200 and three items: the far bound is -410, so a raw
                    // position of -470 is drawn at -410 + (-60)/3 = -430.
                    setPosition(-((contents.size() - 1) * offSet + 10) + ((startTouchX + touchOffset) - -((contents.size() - 1) * offSet + 10)) / 3f, y);
                }
            } else {
                float touchOffset = curTouchX - touchX;
                // Without snapping the strip tracks the finger exactly, clamped to the range from
                // limit to 0.
                float xPos = startTouchX + touchOffset;

                if (xPos > 0) {
                    xPos = 0;
                } else if (xPos < limit) {
                    xPos = limit;
                }

                setPosition(xPos, y);
            }
        }
        if (!touching && contents.size() > 0 && snapToNearest) {
            if (override > 0) {
                override--;
            }
            float target = -nearest * offSet;
            float dist = x - target;

            // Each frame x covers 7 * deltaTime of the remaining distance. Example: x -300, target
            // -400, deltaTime 1/60 gives dist 100, so x becomes about -311.7.
            setPosition((x - (dist * deltaTime * 7)), y);

        }
    }

    public void updateNearest() {
        if (nearest < contents.size())
            contents.get(nearest).setState(false);
    }

    /**
     * Also ends any drag, so update stops following the finger and starts counting override down.
     */
    public void setOverride(int i) {
        override = i;
        touching = false;
    }

    public void setTo(int i) {
        nearest = i;
        // Jumps straight to slot i without clamping it.
        setPosition(-i * offSet, y);
    }

    @Override
    public int getNumChildren() {
        return contents.size();
    }

    public int getNearest() {

        int i;

        if (offSet != 0) {
            // Shifting by half a slot rounds to the closest slot instead of truncating. With
            // offSet 200, x -90 gives -190/200 = 0, so slot 0, and x -110 gives -210/200 = -1, so
            // slot 1; the result is then clamped to the last index.
            i = -((int) (x - offSet / 2) / offSet);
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

    public void goToSlot(int i) {
        float target = -i * offSet;
        setPosition(target, y);
        // The position uses the unclamped i, but setNearest stores the clamped index.
        setNearest(i);
    }

    public void removePackSelectItem(int pos) {
        removeChild(contents.get(pos));
        contents.remove(pos);
        // Later items move back one slot so their positions again match their indices.
        for (int i = pos; i < contents.size(); i++) {
            contents.get(i).setPosition(offSet * i, 0);
        }
    }

    public AVScrollViewItem getChild(int i) {
        return contents.get(i);
    }

    public float getOffset() {
        return offSet;
    }
}
