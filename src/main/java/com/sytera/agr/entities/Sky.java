/*
 * Builds the level's background from the "back" region of the current level's back pack. In the
 * full mode that makeMe sets, the region is drawn as one sprite stretched to the screen, and draw
 * delegates to the entity's children; the other branches of setX and draw tile the region three
 * times with a parallax offset instead.
 */
package com.sytera.agr.entities;

import com.sytera.agr.Assets;
import com.sytera.agr.Settings;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.texture.AVTextureRegion;
import com.sytera.texture.TextureManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Sky extends Entity {

    private float repeat, parallax;
    private AVTextureRegion region;
    private int ho;
    private boolean full = false;

    public Sky() {

        makeMe();
    }

    private void makeMe() {

        ho = 60;

        final TextureManager pack = Assets.back[Settings.level];

        full = true;

        region = pack.getTextureRegion("back");

        // The pack's region is copied before editing, then narrowed by one pixel on each side: a
        // 400-pixel region becomes 398 wide, starting one pixel further right.
        region = region.copy();
        region.setRegionWidth(region.getRegionWidth() - 2);
        region.setRegionX(region.getRegionX() + 1);

        repeat = region.getRegionWidth();
        parallax = 0.1f;

        if (full) {

            final AVSprite back = new AVSprite(region);
            // Scaling by screen size over image size fills the screen exactly, for example 800 /
            // 398 horizontally, so the aspect ratio may change.
            back.setScale(Game.getScreenWidth() / back.getWidth(), Game.getScreenHeight() / back.getHeight());
            addChild(back);
        }
    }

    public void setX(final float xppPos) {

        if (!full) {

            x = parallax * xppPos;

            while (x < -Game.getScreenWidth() * 1.5) {

                x += repeat;
            }
        }
    }

    @Override
    public void draw(final SpriteBatch g) {

        if (!full) {

            if (visible) {

                g.draw(region, x, y + ho);
                g.draw(region, x + repeat, y + ho);
                g.draw(region, x + repeat * 2.0f, y + ho);
            }
        } else {

            super.draw(g);
        }
    }
}
