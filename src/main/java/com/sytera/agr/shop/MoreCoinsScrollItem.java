/*
 * A scroll-view row holding two purchase windows side by side for the same index. Touches are
 * routed to whichever window contains the point. Both windows hold the same index and screen, so a
 * click on either calls CoinScreen.buyInApp with that index.
 */
package com.sytera.agr.shop;

import com.sytera.agr.screens.CoinScreen;
import com.sytera.gdxutils.AVScrollViewItem;
import com.sytera.libgdxparts.Game;

public class MoreCoinsScrollItem extends AVScrollViewItem {

    private final PurchaseWindow left, right;

    public MoreCoinsScrollItem(int index, CoinScreen shopScreen) {
        left = new PurchaseWindow(index, shopScreen);
        right = new PurchaseWindow(index, shopScreen);

        // The left window's right edge sits 10 left of the origin. It uses the right window's
        // width, which is the same purchase texture, and the right window starts 10 to the right.
        left.setPosition(-right.getWidth() - 10, 0);
        right.setPosition(10, 0);


        addChild(left);
        addChild(right);
    }

    @Override
    public boolean contains(float tX, float tY) {
        // Hit area is the union of both windows, so the 20 px gap between them does not count.
        return left.contains(tX, tY) || right.contains(tX, tY);
    }

    @Override
    public float getWidth() {
        // Reports 0 rather than the combined width of the two windows.
        return 0;
    }

    @Override
    protected void onClick(float pTouchAreaLocalX, float pTouchAreaLocalY, Game game) {
        // The left window is checked first; a point in neither does nothing.
        if (left.contains(pTouchAreaLocalX, pTouchAreaLocalY)) {
            left.onClick();
        } else if (right.contains(pTouchAreaLocalX, pTouchAreaLocalY)) {
            right.onClick();
        }
    }

    @Override
    protected void onMove(float pTouchAreaLocalX, float pTouchAreaLocalY) {

    }

    @Override
    protected void onPress(float pTouchAreaLocalX, float pTouchAreaLocalY) {

    }

    @Override
    protected void onRelease(float pTouchAreaLocalX, float pTouchAreaLocalY) {

    }

    @Override
    public void setTint(float r, float g, float b, float a) {

    }

    @Override
    public void setState(boolean locked) {

    }

    @Override
    public void onClick(float xPos, float yPos) {
        // Same routing as the Game overload, for callers that pass only a position.
        if (left.contains(xPos, yPos)) {
            left.onClick();
        } else if (right.contains(xPos, yPos)) {
            right.onClick();
        }
    }

    /**
     * Returns the left window.
     */
    public PurchaseWindow getTop() {
        return left;
    }

    /**
     * Returns the right window.
     */
    public PurchaseWindow getBase() {
        return right;
    }
}
