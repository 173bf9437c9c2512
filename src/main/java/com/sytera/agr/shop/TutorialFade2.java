/*
 * Builds a tutorial overlay that shades everything but the area around a button: a centre sprite
 * placed 70 left of and 20 below the button's position, surrounded by four stretched copies of a
 * shaded region. Left and right pieces are a full screen in size, while the upper and lower pieces
 * take the centre's width and sit directly above and below it.
 */
package com.sytera.agr.shop;

import com.sytera.agr.Assets;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.libgdxparts.Game;
import com.sytera.texture.AVTextureRegion;

public class TutorialFade2 extends Entity {

    public TutorialFade2(BaseButton button) {
        AVSprite centre = new AVSprite(Assets.backs.getTextureRegion("c2"));
        centre.setPosition(button.getX() - 70, button.getY() - 20);
        addChild(centre);

        // Trims one texel from every edge of the copied region before it is scaled up.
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
        rectB.setScale(centre.getWidth()/rectB.getWidth(), Game.getScreenHeight() / rectB.getHeight());
        addChild(rectB);
        // The lower piece is moved down by its scaled height so its top edge meets the centre's
        // bottom.
        rectB.setPosition(centre.getX(), centre.getY() - rectB.getHeight()*rectB.scaleY);
    }
}
