/*
 * Builds the detail view for one shop vehicle as children of one entity centred on x = 0. The view
 * has a centred title, the vehicle picture to the left and a wrapped, centred blurb beside it. The
 * index passed to the constructor picks the same slot in both static tables and the 1-based
 * texture name. The tables must therefore stay the same length and order as the vehicle textures.
 */
package com.sytera.agr.shop;

import com.sytera.agr.Assets;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.text.AVTextObject;
import com.sytera.text.AVWrappingTextObject;

public class BikeContent extends Entity {

    /**
     * Blurbs indexed like title, 21 entries. Entry 0 is empty, so index 0 draws no description.
     */
    public static String[] contents = new String[]{"",
            "Take those comforts of home with you on the road",
            "Built by Mountain Men to outlast the roughest falls",
            "Drive over the steepest of hills in style",
            "Harnessing the power of a plane, need I say more...",
            "Gracefully soar through the skies with the best bear pilot in the world",
            "Knuckle Punch the God of Thunder in the skies with the most power vehicle a mortal can have",
            "Powerful and deadly, the vehicle of champions",
            "Sleek and fast, glide through the city at break neck speeds",
            "Wool wool wool what do we have here? A 4x4 gran knitted herself",
            "Steep hills and potassium deficiency becoming a problem? You need " +
                    "the revolutionary and eco friendly Banana Car!",
            "Dreaming of touching the stars? Reach the highest heights with the " +
                    "MK2 Mini Space Shuttle!",
            "Not enough power? You need a rocket power and with the awesome Rocket " +
                    "Car you'll have all the power you need!",
            "A Purr-fect vehicle that lands on all fours, most of the time",
            "Cutting the grass a chore? Half the time and double the fun with the " +
                    "new lawnmower racer!",
            "Creature comforts provided by mans best friend, dont forget the fluffy dice!",
            "Hoist the sails and weigh anchor! its smooth sailin' with cap't gran!",
            "Bowl over the competition and leave them in the gutter with this streamlined pin car!",
            "Careful of bumpy roads on this nuclear powered wonder car (super powers not guarenteed!)",
            "Light up the roads quick as a flash in this neon powered disco mobile!",
            "Show them you mean business and blow them away with a smile in this mean machine!"};
    /**
     * Display names, one per vehicle index, 21 entries.
     */
    public static String[] title = new String[]{"mobility scoooter", "sofa car", "fish truck",
            "beach buggy", "rocket dodgem", "sidecar",
            "railcar", "tank", "sports car", "wool truck", "banana", "shuttle", "rocket",
            "Cat Car", "Lawn Mower", "K-9 Racer", "Jolly Rodger", "Spare Parts",
            "Radioactive Racer", "Discomobile", "Mean Machine"};

    /**
     * i must lie in 0..20, or the table lookups throw.
     */
    public BikeContent(int i) {

        AVTextObject ttl = new AVTextObject(Assets.font, title[i]);
        ttl.setScale(.85f, .85f);
        addChild(ttl);
        // Centres the title on x = 0 by shifting it left by half its scaled width. For example, a
        // 200-wide title at 0.85 scale starts at x = -85.
        ttl.setPosition(-ttl.getWidth()/2.0f * ttl.scaleX, 125);

        // Texture names are 1-based, so index 0 loads "vehicle1".
        AVSprite img = new AVSprite(Assets.vehicleselect.getTextureRegion("vehicle" + (i+1)));
        img.setScale(.85f, .85f);
        addChild(img);
        img.setPosition(-280,-50);


        // The text wraps at 600 units, and then the whole block is drawn at half scale.
        AVWrappingTextObject wt = new AVWrappingTextObject(Assets.font, contents[i], 600);
        wt.setJustification(AVWrappingTextObject.Justification.CENTER);
        wt.setScale(.5f, .5f);
        wt.setPosition(-50, 70);
        addChild(wt);
    }
}
