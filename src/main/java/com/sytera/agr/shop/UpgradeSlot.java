/*
 * Builds one shop upgrade card for the currently selected bike, with pos 0 to 3 choosing which of
 * the four BikeStats upgrades it shows. The card stacks a glow, a background, the upgrade image, a
 * title image, a cost line and a level counter. A separate content entity with a larger image, a
 * heading and a wrapped description is built for getContent to hand out. updateInfo rereads cost
 * and level from BikeStats for Settings.currentBike, and once the stat is maxed replaces the cost
 * line with a maxed badge.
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

public class UpgradeSlot extends Entity {

    private final AVTextObject costTxt;
    private final AVTextObject levelTxt;
    private final AVSprite back;
    /**
     * Coin icon plus cost text, moved as one unit and hidden once the stat is maxed.
     */
    private final Entity costGroup;
    /**
     * Selects the stat, 0 to 3; any other value leaves cost, level and limit at 0.
     */
    private final int pos;
    private final Entity content;
    private String title;
    /**
     * Maxed badge, null until the stat first reaches its limit; once added this class never
     * removes it.
     */
    private AVSprite max;

    public UpgradeSlot(final String type, final String title, final int pos) {
        this.title = title;
        final AVSprite light = new AVSprite(Assets.shop.getTextureRegion("upgradelight"));
        addChild(light);

        this.pos = pos;

        // back must exist before the getWidth calls below, because getWidth returns back's width.
        back = new AVSprite(Assets.shop.getTextureRegion("upgrade"));
        addChild(back);
        final AVSprite img = new AVSprite(Assets.shop.getTextureRegion(type));

        // Image, light and title image are centred horizontally on the card at fixed heights 74,
        // 50 and 205.
        img.setPosition(getWidth() / 2 - img.getWidth() / 2, 74);
        light.setPosition(getWidth() / 2 - light.getWidth() / 2, 50);

        addChild(img);
        final AVSprite ttl = new AVSprite(Assets.shop.getTextureRegion(title));
        ttl.setPosition(getWidth() / 2 - ttl.getWidth() / 2, 205);
        addChild(ttl);
        int cost = 0;
        int level = 0;
        int maxLevel = 0;
        // Reads the same values as updateInfo so the text objects can be created with real
        // content; updateInfo at the end of the constructor then replaces both strings.
        switch (pos) {
            case 0:
                cost = BikeStats.getUpgrade1Cost(Settings.currentBike);
                level = BikeStats.stat1Level[Settings.currentBike];
                maxLevel = BikeStats.stat1Limit[Settings.currentBike];
                break;
            case 1:
                cost = BikeStats.getUpgrade2Cost(Settings.currentBike);
                level = BikeStats.stat2Level[Settings.currentBike];
                maxLevel = BikeStats.stat2Limit[Settings.currentBike];
                break;
            case 2:
                cost = BikeStats.getUpgrade3Cost(Settings.currentBike);
                level = BikeStats.stat3Level[Settings.currentBike];
                maxLevel = BikeStats.stat3Limit[Settings.currentBike];
                break;
            case 3:
                cost = BikeStats.getUpgrade4Cost(Settings.currentBike);
                level = BikeStats.stat4Level[Settings.currentBike];
                maxLevel = BikeStats.stat4Limit[Settings.currentBike];
                break;
        }

        costGroup = new Entity();
        final AVSprite coin = new AVSprite(Assets.shop.getTextureRegion("top coin"));
        // Coin shrunk to 0.4 scale; the cost text starts 3 units right of its scaled width.
        coin.setScale(0.4f);
        costGroup.addChild(coin);
        costTxt = new AVTextObject(Assets.fontNumbers,
                "" + AVMathFunctions.numberCoder(cost, ' '));
        costTxt.setScale(0.5f, 0.5f);
        costTxt.setPosition(
                coin.getX() + coin.getWidth() * coin.scaleX + 3,
                coin.getY() + coin.getHeight()
                        / 2
                        * coin.scaleY
                        - costTxt.getHeight()
                        * costTxt.scaleX / 2);

        costGroup.addChild(costTxt);

        addChild(costGroup);
        levelTxt = new AVTextObject(Assets.font, level + "/" + maxLevel);
        addChild(levelTxt);
        levelTxt.setPosition(getWidth() / 2 - levelTxt.getWidth() / 2, 30);

        // Content is not added as a child of this slot; it is built here only for getContent.
        content = new Entity();
        AVSprite contentImg = new AVSprite(Assets.shop.getTextureRegion(type));
        contentImg.setPosition(-250, -50);
        content.addChild(contentImg);

        // makeTitle and updateInfo run last because they use content, costTxt, costGroup and
        // levelTxt, which must already be assigned.
        makeTitle(title);

        updateInfo();

    }

    /**
     * Maps the title key to a heading and description; any key not listed falls back to "upgrade"
     * for both. The heading is centred at x = 0 and the description wraps at width 750 before its
     * 0.5 scale is applied.
     */
    private void makeTitle(final String title) {
        String titleTxt = "upgrade";
        String contents = "upgrade";

        if (title.equals("upleaning")) {
            titleTxt = "leaning car";
            contents = "Need to correct that landing faster? Get the new aerial assist control to help you land safely.";
        } else if (title.equals("upfuel")) {
            titleTxt = "fuel";
            contents = "Running out of fuel too fast? Wacky Eco Fuel lets you drive for longer";
        } else if (title.equals("upfwd")) {
            titleTxt = "front wheel drive";
            contents = "Need more grip on those hills? Improve your tyres so you never fall back down a hill again.";
        } else if (title.equals("uptorque")) {
            titleTxt = "torque";
            contents = "Need that little extra something? Refine your engine to get the best out of your vehicle";
        } else if (title.equals("updownforce")) {
            titleTxt = "downforce";
            contents = "Not getting enough ground time? Gain the force you need to stay on the track. ";
        }  else if (title.equals("upengine")) {
            titleTxt = "engine";
            contents = "Get the speed you need to jump over the highest hills";
        } else if (title.equals("upsuspension")) {
            titleTxt = "suspension";
            contents = "Land softly from the highest fall while maintaining your momentum";
        } else if (title.equals("uptyres")) {
            titleTxt = "tyres";
            contents = "Get the grip you need to climb the steepest of hills";
        }

        final AVTextObject ttl = new AVTextObject(Assets.font,
                titleTxt);
        ttl.setScale(0.8f, 0.8f);
        content.addChild(ttl);
        ttl.setPosition(-ttl.getWidth() / 2 * ttl.scaleX, 125);

        final AVWrappingTextObject wt = new AVWrappingTextObject(Assets.font,
                contents, 750);
        wt.setJustification(AVWrappingTextObject.Justification.CENTER);
        wt.setScale(0.5f, 0.5f);
        wt.setPosition(-100, 70);

        content.addChild(wt);
    }

    /**
     * Hit box runs from (x, y) across back's width and 250 units up; strict comparisons leave the
     * edges outside.
     */
    @Override
    public boolean contains(final float tX, final float tY) {
        return (tX > x && tY > y && tX < x + back.getWidth() && tY < y + 250);
    }

    @Override
    public float getWidth() {
        return back.getWidth();
    }

    /**
     * The shown level is 1-based: stored level 0 with limit 5 displays "1/5", and stored level 4
     * displays "5/5" and counts as maxed because level + 1 >= maxLevel.
     */
    public void updateInfo() {
        int cost = 0;
        int level = 0;
        int maxLevel = 0;
        switch (pos) {
            case 0:
                cost = BikeStats.getUpgrade1Cost(Settings.currentBike);
                level = BikeStats.stat1Level[Settings.currentBike];
                maxLevel = BikeStats.stat1Limit[Settings.currentBike];
                break;
            case 1:
                cost = BikeStats.getUpgrade2Cost(Settings.currentBike);
                level = BikeStats.stat2Level[Settings.currentBike];
                maxLevel = BikeStats.stat2Limit[Settings.currentBike];
                break;
            case 2:
                cost = BikeStats.getUpgrade3Cost(Settings.currentBike);
                level = BikeStats.stat3Level[Settings.currentBike];
                maxLevel = BikeStats.stat3Limit[Settings.currentBike];
                break;
            case 3:
                cost = BikeStats.getUpgrade4Cost(Settings.currentBike);
                level = BikeStats.stat4Level[Settings.currentBike];
                maxLevel = BikeStats.stat4Limit[Settings.currentBike];
                break;
        }

        costTxt.setText("" + AVMathFunctions.numberCoder(cost, ' '));
        // Recentred on every call because the cost text width changes with its digit count.
        costGroup.setPosition(getWidth() / 2 - costGroup.getWidth() / 2, 12);
        levelTxt.setScale(0.5f, 0.5f);
        levelTxt.setText(level + 1 + "/" + maxLevel);
        levelTxt.setPosition(
                getWidth() / 2 - levelTxt.getWidth()
                        * levelTxt.scaleX / 2, 32);

        // The max == null guard adds the badge only once across repeated calls; an unknown pos
        // gives "1/0" and shows the badge at once since 1 >= 0.
        if (level + 1 >= maxLevel && max == null) {
            max = new AVSprite(Assets.shop.getTextureRegion("maxed"));
            addChild(max);
            max.setPosition(getWidth() / 2 - max.getWidth() / 2, 100);
            costGroup.visible = false;
        }
    }

    public Entity getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
