/*
 * A level-select panel for one pos. pos 5 shows an advert and pos 0 to 4 show a level. A locked
 * level gets a dimmed image, a coin price and, for pos 4, a new-level badge. An unlocked level
 * gets the full image and any best distance. The advert branch rotates through menu ad slots using
 * Settings.menuSlot, which is shared across panel instances, so each advert panel built takes the
 * next slot.
 */
package com.sytera.agr.shop;

import com.sytera.ads.AVAdvert;
import com.sytera.ads.DynamicAdLoader;
import com.sytera.ads.Slot;
import com.sytera.agr.Assets;
import com.sytera.agr.BikeStats;
import com.sytera.agr.Settings;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.Tintable;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.math.AVMathFunctions;
import com.sytera.text.AVTextObject;

public class LevelPanel extends Entity implements Tintable {

    /**
     * Only set for pos 0 to 4, so unlock depends on that.
     */
    private AVSprite levelImage;
    private AVAdvert advert;

    public LevelPanel(int pos, Game game) throws Exception {

        if (pos == 5) {
            // Tries slot "menu" + menuSlot and, if none exists, wraps back to menu1. For example,
            // menuSlot 3 with no menu3 uses menu1 and leaves menuSlot at 2.
            Slot slot = DynamicAdLoader.getSlot("menu" + Settings.menuSlot);

            if (slot == null) {
                Settings.menuSlot = 1;
                slot = DynamicAdLoader.getSlot("menu" + Settings.menuSlot);
            }

            Settings.menuSlot++;

            advert = new AVAdvert(slot);
            advert.setPosition(-advert.getWidth() / 2, 0);
            addChild(advert);
        } else {


            if (!Settings.unlockedLevel[pos]) {
                levelImage = new AVSprite(Assets.levelSelect.getTextureRegion("level" + (pos + 1)));
                // Darkened to 30% brightness; unlock restores white.
                levelImage.setTint(.3f, .3f, .3f, 1);
                levelImage.setPosition(-levelImage.getWidth() / 2, 0);
                addChild(levelImage);

                Entity costGroup = new Entity();
                AVSprite coin = new AVSprite(Assets.shop.getTextureRegion("top coin"));
                coin.setScale(.7f);

                costGroup.addChild(coin);
                AVTextObject costTxt = new AVTextObject(Assets.font, "" + AVMathFunctions.numberCoder(BikeStats.LEVEL_COST[pos], ' '));
                costTxt.setScale(.8f, .8f);
                // x follows the coin's scaled width plus 5; y centres the scaled text on the
                // scaled coin, minus 1.
                costTxt.setPosition(coin.getX() + coin.getWidth() * coin.scaleX + 5, coin.getY() + coin.getHeight() / 2 * coin.scaleY - (costTxt.getHeight() * costTxt.scaleY) / 2 - 1);
                costGroup.addChild(costTxt);

                costGroup.setPosition(-costGroup.getWidth() / 2, 20);

                addChild(costGroup);

                if (pos == 4) {
                    AVSprite newLevel = new AVSprite(Assets.levelSelect.getTextureRegion("template-newlevel"));
                    newLevel.setPosition(30, 120);
                    addChild(newLevel);
                }


            } else {
                levelImage = new AVSprite(Assets.levelSelect.getTextureRegion("level" + (pos + 1)));
                // Unlocked images sit 5 px further left than locked ones.
                levelImage.setPosition(-levelImage.getWidth() / 2 - 5, 0);
                addChild(levelImage);

                int best = Settings.bestDistance[pos];
                // A best distance of 0 means none recorded, and no label is shown.
                if (best > 0) {
                    AVTextObject bestD = new AVTextObject(Assets.font, best + "m");
                    bestD.setScale(.5f, .5f);
                    bestD.setPosition(-bestD.getWidth() / 2 * bestD.scaleX, 10);
                    addChild(bestD);
                }
            }

            // Texture names in the shop atlas, indexed by pos 0 to 4, so pos 5 never reaches here.
            String[] names = {"countryside", "arctic", "mountains", "volcano", "city"};
            AVSprite name = new AVSprite(Assets.shop.getTextureRegion(names[pos]));
            name.setPosition(-name.getWidth() / 2, 217);
            addChild(name);
        }

    }

    public void unlock() {
        levelImage.setTint(1, 1, 1, 1);
    }


    public void showGlow() {

    }

    @Override
    public void setTint(float r, float g, float b, float a) {

    }

    public void setAsCurrent() {
    }

    public void removeFromCurrent() {
    }

    public void showExtras(final Screen screen) {

    }

    public void hideExtras(final Screen screen) {

    }

    public String getLink() {
        // For a level panel this gives null, while getSlot gives an empty string.
        return advert != null ? advert.getSlot().adurl : null;
    }


    public String getSlot() {
        return advert != null ? advert.getSlot().slotid : "";
    }
}
