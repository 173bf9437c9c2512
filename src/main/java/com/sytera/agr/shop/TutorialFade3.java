/*
 * Builds a tutorial overlay centred on point p: a trimmed centre sprite sits exactly on p, four
 * stretched copies of a shaded region cover the screen to its left, right, above and below, and a
 * perk-pick image is added below. Left and right pieces are a full screen each, while the upper
 * and lower ones share the centre's width so no gap opens around it.
 */
package com.sytera.agr.shop;

import com.sytera.agr.Assets;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.math.Point;
import com.sytera.texture.AVTextureRegion;

public class TutorialFade3 extends Entity {

    public TutorialFade3(Point p) {
        // Both regions are trimmed by one texel on every side before use, which also makes the
        // centre 2 units smaller in each dimension.
        AVTextureRegion r = Assets.backs.getTextureRegion("c3").copy();
        r.setRegionX(r.getRegionX() + 1);
        r.setRegionY(r.getRegionY() + 1);
        r.setRegionWidth(r.getRegionWidth() - 2);
        r.setRegionHeight(r.getRegionHeight() - 2);

        final AVSprite centre = new AVSprite(r);
        // Subtracting half the width and height puts the sprite's middle on p, e.g. a 100-wide
        // sprite at p.x = 40 starts at x = -10.
        centre.setPosition((float) p.x - centre.getWidth()/2, (float) p.y - centre.getHeight()/2);
        addChild(centre);


        AVTextureRegion rect = Assets.backs.getTextureRegion("r1").copy();
        rect.setRegionX(rect.getRegionX() + 1);
        rect.setRegionY(rect.getRegionY() + 1);
        rect.setRegionWidth(rect.getRegionWidth() - 2);
        rect.setRegionHeight(rect.getRegionHeight() - 2);

        AVSprite rectL = new AVSprite(rect);
        rectL.setScale(Game.getScreenWidth() / rectL.getWidth(), Game.getScreenHeight() / rectL.getHeight());
        addChild(rectL);
        rectL.setPosition(centre.getX() - rectL.getWidth() * rectL.scaleX, -Game.getScreenHeight() / 2);

        AVSprite rectR = new AVSprite(rect);
        rectR.setScale(Game.getScreenWidth() / rectR.getWidth(), Game.getScreenHeight() / rectR.getHeight());
        addChild(rectR);
        rectR.setPosition(centre.getX() + centre.getWidth(), -Game.getScreenHeight() / 2);

        AVSprite rectU = new AVSprite(rect);
        rectU.setScale(centre.getWidth() / rectU.getWidth(), Game.getScreenHeight() / rectU.getHeight());
        addChild(rectU);
        rectU.setPosition(centre.getX(), centre.getY() + centre.getHeight());

        AVSprite rectB = new AVSprite(rect);
        rectB.setScale(centre.getWidth() / rectB.getWidth(), Game.getScreenHeight() / rectB.getHeight());
        addChild(rectB);
        rectB.setPosition(centre.getX(), centre.getY() - rectB.getHeight() * rectB.scaleY);


        AVSprite perk = new AVSprite(Assets.hud.getTextureRegion("perkpick"));
        // Horizontally centred at x = 0 and placed at y = -150 in screen-centred coordinates.
        perk.setPosition(-perk.getWidth()/2, -150);
        addChild(perk);


    }
}
