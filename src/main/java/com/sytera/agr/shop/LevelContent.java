/*
 * Builds the detail view for one of five levels: a centred title, a scaled preview image and a
 * centred wrapped description. index must be 0 to 4, because it indexes both arrays and selects
 * texture "level" + (index + 1), so index 0 uses level1.
 */
package com.sytera.agr.shop;

import com.sytera.agr.Assets;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.text.AVTextObject;
import com.sytera.text.AVWrappingTextObject;

public class LevelContent extends Entity {

    /**
     * Parallel to title; entries at the same index describe the same level.
     */
    public static String[] contents = {
            "Drive through the majestic countryside with the wind in your hair",
            "Skate over thin freezing snow drifts, passed chilly snowmen and playful penguins.",
            "Explore the most uninhabitable desert in an off-road adventure, drive over treacherous rocks and razor-sharp peaks.",
            "Keep your cool while drifting over the boiling earth as Wackin Volcano destroys everything in it's path.",
            "Take gran through the night time city, explore the urban wilderness."
    };
    public static String[] title = {
            "countryside",
            "arctic",
            "mountains",
            "volcano",
            "city"
    };

    public LevelContent(int index) {
        AVTextObject ttl = new AVTextObject(Assets.font, title[index]);
        ttl.setScale(.85f, .85f);

        addChild(ttl);
        // Centres the title on its scaled width at y 125.
        ttl.setPosition(-ttl.getWidth() / 2 * ttl.scaleX, 125);

        AVSprite img = new AVSprite(Assets.levelSelect.getTextureRegion("level"+(index+1)));
        img.setScale(.75f,.75f);
        addChild(img);
        img.setPosition(-300, -40);

        // Wraps at 750 before the 0.5 scale, so the text is 375 wide on screen.
        AVWrappingTextObject wrapTxt = new AVWrappingTextObject(Assets.font, contents[index], 750);
        wrapTxt.setJustification(AVWrappingTextObject.Justification.CENTER);
        wrapTxt.setScale(.5f, .5f);
        wrapTxt.setPosition(-100, 70);
        addChild(wrapTxt);

    }
}
