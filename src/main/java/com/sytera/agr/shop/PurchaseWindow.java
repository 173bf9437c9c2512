/*
 * A tappable coin-pack card whose bounds, height and hit test all come from its background sprite.
 * A click passes its pos to CoinScreen.buyInApp.
 */
package com.sytera.agr.shop;

import com.sytera.agr.Assets;
import com.sytera.agr.screens.CoinScreen;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.math.Point;

public class PurchaseWindow extends Entity {

    private final AVSprite back;
    private final int pos;
    private final CoinScreen shopScreen;

    @Override
    public Point getBL() {
        // Each corner is taken from the background's local bounds and converted through
        // back.getGlobal, so the reported corners follow the sprite rather than the entity.
        return back.getGlobal(new Point(back.getX(), back.getY()));
    }

    @Override
    public Point getTL() {
        return back.getGlobal(new Point(back.getX(), back.getY() + back.getHeight()));
    }

    @Override
    public Point getTR() {
        return back.getGlobal(new Point(back.getX() + back.getWidth(),
                back.getY() + back.getHeight()));
    }

    @Override
    public Point getBR() {
        return back.getGlobal(new Point(back.getX() + back.getWidth(), back.getY()));
    }

    public PurchaseWindow(int pos, CoinScreen shopScreen) {
        this.pos = pos;
        this.shopScreen = shopScreen;
        back = new AVSprite(Assets.shop.getTextureRegion("purchase"));

        addChild(back);


    }

    @Override
    public float getHeight() {
        // Only height is taken from the background; width is not overridden here.
        return back.getHeight();
    }

    @Override
    public boolean contains(float tX, float tY) {
        return back.contains(tX, tY);
    }

    public void onClick() {
        shopScreen.buyInApp(pos);
    }
}
