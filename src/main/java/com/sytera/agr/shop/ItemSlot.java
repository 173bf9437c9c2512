/*
 * A shop tile for one of three items, chosen by pos 0 to 2. The constructor builds the tile
 * (background, glow, title art, item image, and a cost group showing price and owned count), plus
 * a separate detail entity that is not attached to the tile and is handed out by getContent.
 * updateInfo re-reads the owned count from Settings after a change and re-centres that text.
 */
package com.sytera.agr.shop;

import com.sytera.agr.Assets;
import com.sytera.agr.BikeStats;
import com.sytera.agr.Settings;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.math.AVMathFunctions;
import com.sytera.text.AVTextObject;
import com.sytera.text.AVWrappingTextObject;

public class ItemSlot extends Entity {

    /**
     * Indexed by pos, so its order must match the pos cases in the constructor and in updateInfo.
     */
    public static String[] contents = {
            "Missing some much needed coin? Never miss one again with the Wacky All-Purpose Vacuum",
            "Fuel just run out? Make it last longer with a Wacky Stash Fuel Can ",
            "Hitting your head? Have a second chance with the Wacky Surplus Bouncing Helmet"
    };
    public static String[] titletxt = {
            "coin vacuum", "fuel stash", "helmet"
    };

    private final AVSprite light = new AVSprite(Assets.shop.getTextureRegion("upgradelight"));
    private final AVSprite back;
    private final AVSprite img;
    private final int pos;
    private final Entity content;
    private Entity costGroup;
    private AVTextObject costTxt;
    private AVTextObject amountTxt;

    @Override
    public float getWidth() {
        // Width comes from the background alone, ignoring the image and glow.
        return back.getWidth();
    }

    @Override
    public boolean contains(float tX, float tY) {
        // A tap counts if it lands on the background or on the item image, which can extend past
        // it.
        return back.contains(tX, tY) || img.contains(tX, tY);
    }

    /**
     * pos must be 0 to 2, because it indexes titletxt and contents. type and title are texture
     * names in the shop atlas.
     */
    public ItemSlot(int pos, String type, String title) {
        this.pos = pos;
        back = new AVSprite(Assets.shop.getTextureRegion("upgrade"));
        // Horizontally centred, with its bottom edge at y 0; the other children are placed from
        // this baseline.
        back.setPosition(-back.getWidth() / 2, 0);

        addChild(back);

        img = new AVSprite(Assets.shop.getTextureRegion(type));
        img.setPosition(-img.getWidth() / 2, 74);

        light.setPosition(-light.getWidth() / 2, 50);

        // The pos 1 image is nudged 4 px left of centre.
        if (pos == 1) {
            img.setPosition(img.getX() - 4, img.getY());
        }

        AVSprite ttl = new AVSprite(Assets.shop.getTextureRegion(title));
        ttl.setPosition(-ttl.getWidth() / 2, 200);

        int cost = 0, amount = 0;

        // A pos outside 0 to 2 leaves cost and amount at 0.
        switch (pos) {
            case 0:
                cost = BikeStats.MAGNET_COST;
                amount = Settings.boughtMagnet;
                break;
            case 1:
                cost = BikeStats.FUEL_COST;
                amount = Settings.boughtFuel;
                break;
            case 2:
                cost = BikeStats.BRACE_COST;
                amount = Settings.boughtBrace;
                break;
        }

        addChild(light);

        costGroup = new Entity();
        AVSprite coinIcon = new AVSprite(Assets.shop.getTextureRegion("itemcoin"));

        costGroup.addChild(coinIcon);
        costTxt = new AVTextObject(Assets.fontNumbers, "" + AVMathFunctions.numberCoder(cost, ' '));
        costTxt.setScale(.6f, .6f);
        // Vertically centres the scaled cost text on the coin icon.
        costTxt.setPosition(coinIcon.getX() + coinIcon.getWidth() + 3, coinIcon.getY() + coinIcon.getHeight() / 2
                - (costTxt.getHeight() * costTxt.scaleX) / 2);
        costGroup.addChild(costTxt);

        addChild(ttl);

        addChild(img);
        addChild(costGroup);

        amountTxt = new AVTextObject(Assets.fontNumbers, "" + AVMathFunctions.numberCoder(amount, ' '));
        amountTxt.setScale(.5f, .5f);
        // Centres the owned count on the midpoint between the group origin and the right edge of
        // the scaled cost text. For example, a right edge of 103 and a scaled width of 20 give x =
        // 51.5 - 10 = 41.5. It sits 15 above the icon's centre.
        amountTxt.setPosition(((costTxt.getX() + costTxt.getWidth() * costTxt.scaleX) / 2) - (amountTxt.getWidth() / 2) * amountTxt.scaleX,
                coinIcon.getY() + coinIcon.getHeight() / 2 + 15);

        costGroup.addChild(amountTxt);

        // Centring happens only after all three children are added, so the width includes the
        // count text.
        costGroup.setPosition(-costGroup.getWidth() / 2, 10);

        // Detail view with a larger image, a title and wrapped description. It is returned by
        // getContent rather than added to the tile.
        content = new Entity();
        AVSprite img2 = new AVSprite(Assets.shop.getTextureRegion(type));
        img2.setPosition(-250, -50);
        content.addChild(img2);

        AVTextObject ttl2 = new AVTextObject(Assets.font, titletxt[pos]);
        ttl2.setScale(.85f, .85f);

        content.addChild(ttl2);
        // Centred on the scaled width, because the position is not scaled with the text.
        ttl2.setPosition(-ttl2.getWidth() / 2 * ttl2.scaleX, 125);


        AVWrappingTextObject wrapTxt = new AVWrappingTextObject(Assets.font, contents[pos], 750);
        wrapTxt.setJustification(AVWrappingTextObject.Justification.CENTER);
        wrapTxt.setScale(.5f, .5f);
        wrapTxt.setPosition(-100, 70);
        content.addChild(wrapTxt);

    }

    public void updateInfo() {

        System.out.println("updaste");
        int amount = 0;

        switch (pos) {
            case 0:

                amount = Settings.boughtMagnet;
                break;
            case 1:

                amount = Settings.boughtFuel;
                break;
            case 2:

                amount = Settings.boughtBrace;
                break;
        }


        amountTxt.setText("" + AVMathFunctions.numberCoder(amount, ' '));
        amountTxt.setScale(.5f, .5f);
        // Recomputes only x, since the new digit count changes the width; y is kept.
        amountTxt.setPosition(((costTxt.getX() + costTxt.getWidth() * costTxt.scaleX) / 2) - (amountTxt.getWidth() / 2) * amountTxt.scaleX,
                amountTxt.getY());
    }

    public Entity getContent() {
        return content;
    }
}
