/*
 * Builds a static tutorial overlay from three copies of the hud "tutorial" sprite: one near each
 * bottom corner and one centred lower down. Each sprite gets a short hint label, scaled to 45% and
 * centred on it. Positions are offsets from the screen centre, so -width/2+20 puts an edge 20
 * units in from the left side.
 */
package com.sytera.agr.entities;

import com.sytera.agr.Assets;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.text.AVTextObject;

public class TutorialBit extends Entity{

    public TutorialBit(Screen screen){

        AVSprite left = new AVSprite(Assets.hud.getTextureRegion("tutorial"));
        addChild(left);
        left.setPosition(-Game.getScreenWidth()/2+20, -Game.getScreenHeight()/2+120);

        AVSprite right = new AVSprite(Assets.hud.getTextureRegion("tutorial"));
        addChild(right);
        // Subtracting the sprite's own width keeps its right edge 20 units inside the right side
        // of the screen.
        right.setPosition(Game.getScreenWidth() /2-right.getWidth() - 20, -Game.getScreenHeight()/2+120);

        AVSprite centre = new AVSprite(Assets.hud.getTextureRegion("tutorial"));
        addChild(centre);
        centre.setPosition(-centre.getWidth() / 2, -Game.getScreenHeight() / 2 + 70);


        AVTextObject leftText = new AVTextObject(Assets.font, "press to reverse");
        addChild(leftText);
        leftText.setScale(0.45f, 0.45f);
        // Centres the scaled text on the sprite and then nudges it 5 units right and up; e.g.
        // sprite x -380 and width 200 with text width 300 scaled to 135 gives -380 + 100 - 67.5 +
        // 5 = -342.5.
        leftText.setPosition(left.getX() + (left.getWidth() / 2) - (leftText.getWidth() * leftText.scaleX / 2)+5, left.getY() + (left.getHeight() / 2) - (leftText.getHeight() * leftText.scaleY / 2)+5);

        AVTextObject rightText = new AVTextObject(Assets.font, "press to move forward");
        addChild(rightText);
        rightText.setScale(0.45f, 0.45f);
        rightText.setPosition(right.getX() + (right.getWidth() / 2) - (rightText.getWidth() * rightText.scaleX / 2)+5, right.getY() + (right.getHeight() / 2) - (rightText.getHeight() * rightText.scaleY / 2)+5);

        AVTextObject centreText = new AVTextObject(Assets.font, "watch your fuel");
        addChild(centreText);
        centreText.setScale(0.45f, 0.45f);
        centreText.setPosition(centre.getX() + (centre.getWidth() / 2) - (centreText.getWidth() * centreText.scaleX / 2)+5, centre.getY() + (centre.getHeight() / 2) - (centreText.getHeight() * centreText.scaleY / 2)+5);

    }
}
