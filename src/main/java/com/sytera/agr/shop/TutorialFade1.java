/*
 * Builds a tutorial overlay that covers the screen except around point p: a centre sprite placed
 * at p offset by (-55, -60), then four stretched copies of a shaded region fill the areas left of,
 * right of, above and below it. The left and right pieces are each a full screen wide and tall,
 * and the upper and lower pieces match the centre's width, so together they frame the centre with
 * no gaps.
 */
package com.sytera.agr.shop;

import com.sytera.agr.Assets;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.math.Point;
import com.sytera.texture.AVTextureRegion;

public class TutorialFade1 extends Entity {

    public TutorialFade1(Point p) {
        AVSprite centre = new AVSprite(Assets.backs.getTextureRegion("c1"));
        centre.setPosition((float) p.x - 55, (float) p.y - 60);
        addChild(centre);

        // Shaves one texel from each edge of the copied region before stretching it.
        AVTextureRegion rect = Assets.backs.getTextureRegion("r1").copy();
        rect.setRegionX(rect.getRegionX() + 1);
        rect.setRegionY(rect.getRegionY() + 1);
        rect.setRegionWidth(rect.getRegionWidth() - 2);
        rect.setRegionHeight(rect.getRegionHeight() - 2);

        AVSprite rectL = new AVSprite(rect);
        rectL.setScale(Game.getScreenWidth() / rectL.getWidth(), Game.getScreenHeight() / rectL.getHeight());
        addChild(rectL);
        // The right edge of the left piece meets the centre's left edge; y = -height/2 starts it
        // at the screen's bottom so it covers the full height.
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
        rectB.setScale(centre.getWidth()/rectB.getWidth(), Game.getScreenHeight() / rectB.getHeight());
        addChild(rectB);
        rectB.setPosition(centre.getX(), centre.getY() - rectB.getHeight()*rectB.scaleY);

    }
}
