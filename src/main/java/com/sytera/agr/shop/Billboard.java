/*
 * Draws a flashing, scrolling "more coins" sign built from one texture per letter. Each letter
 * keeps its own copy of its texture region so it can be trimmed on its own. update() fades all
 * letters in, out and in again, then scrolls them left. moveLeft() crops each letter at the left
 * edge and at the right edge given by width. A letter that has fully left on the left side is
 * rebuilt further right, so the text loops.
 */
package com.sytera.agr.shop;

import com.sytera.agr.Assets;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.texture.AVTextureRegion;

public class Billboard extends Entity {
    /**
     * Units moved per unit of step time.
     */
    private final float SPEED = 75.0f;
    private final int width;
    /**
     * The per-letter arrays are indexed by character position in the text; spaces leave null
     * entries.
     */
    private final char[] names;
    private final AVTextureRegion[] region;
    private final AVSprite[] sprites;
    /**
     * Current left edge of each letter's cropped region, kept as a float so fractional steps add
     * up.
     */
    private final float[] regionStartX;
    private final int[] regRight;
    private final float[] regWidth;
    /**
     * How far right a letter is re-entered after scrolling out: the text's laid-out length plus
     * 100.
     */
    private final float distToMove;
    public boolean toParent;
    private float time;

    public Billboard(int width, boolean toParent) {

        String image = "more coins";
        this.toParent = toParent;
        this.width = width;
        names = new char[image.length()];
        region = new AVTextureRegion[image.length()];
        sprites = new AVSprite[image.length()];

        regionStartX = new float[image.length()];
        regRight = new int[image.length()];
        regWidth = new float[image.length()];


        float right = 0.0f;
        int i;
        for (i = 0; i < image.length(); i++) {

            names[i] = image.charAt(i);
            if (names[i] == ' ') {
                // A space adds a 10-unit gap and no sprite.
                right += 10;
            } else {

                region[i] = Assets.shop.getTextureRegion("a-" + names[i]).copy();
                regRight[i] = region[i].getRegionX() + region[i].getRegionWidth();
                regionStartX[i] = (float) region[i].getRegionX();
                regWidth[i] = (float) region[i].getRegionWidth();

                if (region[i] != null) {
                    sprites[i] = new AVSprite(region[i]);


                    sprites[i].setPosition(right, 0);
                    // Letters overlap by 20 units: each starts at the previous start plus that
                    // letter's width minus 20.
                    right += sprites[i].getWidth() - 20;
                    addChild(sprites[i]);
                } else {
                    System.out.println("cant find " + names[i]);
                }

            }
        }
        distToMove = 100 + right;

        for (i = 0; i < sprites.length; i++) {
            if (sprites[i] != null) {
                // A zero step applies the first clipping and visibility pass without moving
                // anything.
                moveLeft(i, 0);
            }
        }
    }

    /**
     * deltaTime is not read. Each call advances a fixed 0.02 step, so speed follows the call rate.
     */
    public void update(final float deltaTime) {
        float moveStep = 0.02f;

        float alpha = 1;
        time += moveStep;


        final float FLASH_TIME = 0.3f;


        // Alpha rises 0→1 over the first 0.3, falls 1→0 over the next 0.3 and rises again over the
        // next 0.3; after 0.9 it stays at 1. For example, time 0.45 gives 1 - 0.15/0.3 = 0.5.
        if (time < FLASH_TIME) {
            alpha = (time / FLASH_TIME);

        } else if (time < FLASH_TIME * 2) {
            alpha = 1 - ((time - FLASH_TIME) / FLASH_TIME);
        } else if (time < FLASH_TIME * 3) {
            alpha = ((time - FLASH_TIME * 2) / FLASH_TIME);
        }

        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] != null) {
                sprites[i].setAlpha(alpha);
            }
        }


        // Scrolling starts only once the flash sequence has ended.
        if (time > FLASH_TIME * 3) {

            for (int i = 0; i < sprites.length; i++) {
                if (sprites[i] != null) {
                    moveLeft(i, moveStep);
                }
            }
        }

    }

    private void moveLeft(int pos, float deltaTime) {

        // Caps one step at 0.1, which is 7.5 units.
        if(deltaTime > 0.1){
            deltaTime = 0.1f;
        }

        // At the left edge the sprite stays at x = 0 and the left edge of its region advances
        // instead. The sprite is scaled horizontally by remaining width over original width. With
        // a 0.02 step the edge moves 1.5 per call, so a start of 100 becomes 101.5 and the region
        // then starts at 101.
        if (sprites[pos].getX() <= 0) {
            regionStartX[pos] += deltaTime * SPEED;
            region[pos].setRegionX((int) regionStartX[pos]);
            region[pos].setRegionWidth((int) (regRight[pos] - regionStartX[pos]));

            sprites[pos].setRegion(region[pos]);
            sprites[pos].setScale(region[pos].getRegionWidth() / regWidth[pos], 1);
            sprites[pos].setPosition(0, 0);


            // A fully cropped letter is replaced by a fresh region copy, placed distToMove further
            // right and hidden.
            if (region[pos].getRegionWidth() <= 0) {
                removeChild(sprites[pos]);
                region[pos] = Assets.shop.getTextureRegion("a-" + names[pos]).copy();
                regionStartX[pos] = (float) region[pos].getRegionX();

                sprites[pos] = new AVSprite(region[pos]);
                sprites[pos].setPosition(sprites[pos].getX() + distToMove, 0);
                addChild(sprites[pos]);
                sprites[pos].visible = false;
            } else if (region[pos].getRegionWidth() > width) {
                region[pos].setRegionWidth(width);
                sprites[pos].setRegion(region[pos]);
                sprites[pos].setScale(region[pos].getRegionWidth() / regWidth[pos], 1);

            }

        } else {
            // Letters not yet at the left edge just slide left. Those past width are hidden, and
            // one straddling width is drawn from a cropped copy so only width - x of it shows.
            sprites[pos].setPosition(sprites[pos].getX() - deltaTime * SPEED, 0);
            if (sprites[pos].getX() > width) {
                sprites[pos].visible = false;
            } else if (sprites[pos].getX() + regWidth[pos] > width) {
                sprites[pos].visible = true;
                AVTextureRegion reg = region[pos].copy();
                reg.setRegionWidth((int) (width - sprites[pos].getX()));
                sprites[pos].setRegion(reg);

                sprites[pos].setScale(reg.getRegionWidth() / regWidth[pos], 1);
            } else if (sprites[pos].getX() > 0) {
                sprites[pos].visible = true;
                sprites[pos].setScale(1);
            }
        }

    }
}
