/*
 * One digit wheel of the odometer, shown as a window onto a vertical strip texture. The strip
 * height divided by 10.68 gives the step per unit. setValue moves the window down by value times
 * that step, so fractional values show a wheel part-way between digits.
 */
package com.sytera.agr.entities;

import com.sytera.agr.Assets;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.texture.AVTextureRegion;

public class OdometerGauge extends Entity {

    private final AVTextureRegion region;
    private final AVSprite s;
    private final float regHeight;

    public OdometerGauge() {
        region = Assets.hud.getTextureRegion("odometer");
        regHeight = region.getRegionHeight()/10.68f;

        // The window starts at offset 0, which is the same as setValue(0).
        AVTextureRegion r = new AVTextureRegion(region.getTexture(),
                region.getRegionX(), (int)(region.getRegionY() + 0 * regHeight),
                region.getRegionWidth(), (int)regHeight-10, 0, 0, region.getRegionWidth(), (int)regHeight-30, false);
        s = new AVSprite(r);
        addChild(s);
    }



    public void setValue(float value) {
        // A new region is built on every call at y offset regHeight times value. For example, 2.5
        // places the window two and a half steps down the strip.
        AVTextureRegion r = new AVTextureRegion(region.getTexture(),
                region.getRegionX(), (int)(region.getRegionY() + regHeight * value),
                region.getRegionWidth(), (int)regHeight-10, 0, 0, region.getRegionWidth(), (int)regHeight-30, false);
        s.setRegion(r);
    }

    @Override
    public float getWidth() {
        return region.getRegionWidth();
    }

    @Override
    public float getHeight() {
        // Returns the per-unit step rather than the cropped height of the window; Odometer uses
        // this as its height.
        return regHeight;
    }
}
