/*
 * Builds one tile of the vehicle picker. Position 17 is a rotating menu advert; every other
 * position is a vehicle sprite with a name banner above it and, while locked, a price label chosen
 * from the vehicle's cost code. The constructor reads unlock state and costs from Settings and
 * BikeStats once. unlock() later discards all children and rebuilds the tile from the current
 * unlock flag. Tint, link and slot calls go to whichever of the advert or the vehicle sprite
 * exists.
 */
package com.sytera.agr.shop;

import com.sytera.ads.AVAdvert;
import com.sytera.ads.DynamicAdLoader;
import com.sytera.ads.Slot;
import com.sytera.agr.Assets;
import com.sytera.agr.BikeStats;
import com.sytera.agr.Settings;
import com.sytera.agr.inapp.InAppPurchases;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.Tintable;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.math.AVMathFunctions;
import com.sytera.text.AVTextObject;

public class BikePanel extends Entity implements Tintable {

    /**
     * Horizontal nudge per vehicle, used when the constructor centres the sprite. It has 17
     * entries, covering indices 0 to 16.
     */
    private final int[] offset = {0, -5, 10, -20, -5, 7, 0, 20, -8, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Set only for the advert tile; vehicleSprite stays null in that case.
     */
    private AVAdvert advert;
    private AVSprite vehicleSprite;
    private int pos;

    public BikePanel(int pos, Game game) throws Exception {
        super();
        this.pos = pos;


        if (pos == 17) {

            // Advert slots are named from a shared counter. When "menu" + counter has no slot, the
            // counter restarts at 1 and that lookup is used. The counter then advances so the next
            // advert tile takes the following slot: counter 3 with no "menu3" loads "menu1" and
            // leaves the counter at 2.
            Slot slot = DynamicAdLoader.getSlot("menu" + Settings.menuSlot);
            if (slot == null) {
                Settings.menuSlot = 1;
                slot = DynamicAdLoader.getSlot("menu" + Settings.menuSlot);
            }

            Settings.menuSlot++;
            advert = new AVAdvert(slot);

            advert.setPosition(-advert.getWidth() / 2.0f, 0);
            addChild(advert);

        } else {

            if (Settings.unlockedBike[pos] == false) {
                vehicleSprite = new AVSprite(Assets.vehicleselect.getTextureRegion("vehicle" + (pos + 1) + "locked"));
                vehicleSprite.setPosition(-vehicleSprite.getWidth() / 2.0f + offset[pos], 0);
                addChild(vehicleSprite);


                Entity e = new Entity();
                // Cost codes: -2 is an in-app purchase, -1 a resource-pack unlock, and any other
                // value a coin price.
                if (BikeStats.VEHICLE_COST[pos] == -2) { // inapp price

                    // Only index 9 (product entry 8) and index 7 (product entry 9) fetch a store
                    // price; other in-app vehicles show "BUY".
                    String pr = "BUY";
                    if (pos == 9) {
                        pr = game.getBase().getInAppPrice(InAppPurchases.codes[8], InAppPurchases.prices[8]);
                    }
                    if (pos == 7) {
                        pr = game.getBase().getInAppPrice(InAppPurchases.codes[9], InAppPurchases.prices[9]);
                    }
                    final AVTextObject t = new AVTextObject(Assets.font, pr);
                    t.setPosition(0, -20f);
                    e.addChild(t);

                    // Shifts the label group left by half its width so it sits centred on the
                    // tile.
                    e.setPosition(-e.getWidth() / 2.0f, 20);
                } else if (BikeStats.VEHICLE_COST[pos] == -1) { // resource pack price
                    final AVTextObject t = new AVTextObject(Assets.font, "resource pack");
                    t.setScale(.5f, .5f);
                    t.setPosition(0, 0);
                    e.addChild(t);

                    e.setPosition(-e.getWidth() / 2.0f, 20);

                    // Index 4 shows the "bonus3" badge and every other resource-pack vehicle shows
                    // "bonus9". The badge is centred and placed 50 above the vehicle sprite's
                    // height.
                    AVSprite bonus = new AVSprite(Assets.newStuff.getTextureRegion((pos == 4) ? "bonus3" : "bonus9"));
                    bonus.setScale(.4f, .4f);
                    bonus.setPosition(-bonus.getWidth() / 2.0f * bonus.scaleX, vehicleSprite.getHeight() + 50);
                    addChild(bonus);
                } else { // coin price
                    final AVSprite coin = new AVSprite(Assets.shop.getTextureRegion("top coin"));
                    coin.setScale(.7f);
                    e.addChild(coin);
                    final AVTextObject t = new AVTextObject(Assets.font, "" + AVMathFunctions.numberCoder(BikeStats.VEHICLE_COST[pos], ' '));

                    t.setScale(.8f, .8f);
                    // Places the cost 5 units right of the scaled coin and centres it vertically
                    // on the coin, less 1.
                    t.setPosition(coin.getX() + coin.getWidth() * coin.scaleX + 5, coin.getY() + coin.getHeight() / 2.0f * coin.scaleY - t.getHeight() * t.scaleY / 2.0f - 1);
                    e.addChild(t);
                    e.setPosition(-e.getWidth() / 2.0f, 20);


                }

                if (pos == 16 || pos == 17) {
                    AVSprite newVehicle = new AVSprite(Assets.vehicleselect.getTextureRegion("i-newvehicle"));
                    newVehicle.setPosition(60, 50);
                    addChild(newVehicle);
                }
                addChild(e);
            } else {
                vehicleSprite = new AVSprite(Assets.vehicleselect.getTextureRegion("vehicle" + (pos + 1)));
                vehicleSprite.setPosition(-vehicleSprite.getWidth() / 2.0f + offset[pos], 0);
                addChild(vehicleSprite);
            }
            // Texture names for the name banners, indexed by vehicle position, 21 entries.
            String[] names = new String[]{"mobilityscooter", "sofacar", "fishtruck",
                    "buggy", "dodgem", "sidecar",
                    "railcar", "tank", "sportscar", "4x4", "banana", "shuttle", "rocket",
                    "catcar", "lawnmower", "k9", "jolly", "spare", "radioactive",
                    "disco", "mean"};
            AVSprite name = new AVSprite(Assets.vehicleselect.getTextureRegion(names[pos]));
            // The banner sits 10 above the vehicle sprite's height, centred on x = 0.
            name.setPosition(-name.getWidth() / 2.0f, vehicleSprite.getHeight() + 10);
            addChild(name);
        }
    }

    /**
     * Clears every child and rebuilds the tile from the current unlock flag. A locked vehicle gets
     * a lock icon and a coin price at full scale. No per-vehicle offset or name banner is added
     * here.
     */
    public void unlock() {
        removeAllChildren();
        if (Settings.unlockedBike[pos] == false) {
            vehicleSprite = new AVSprite(Assets.vehicleselect.getTextureRegion("vehicle" + (pos + 1) + "locked"));
            vehicleSprite.setPosition(-vehicleSprite.getWidth() / 2.0f, 0);

            addChild(vehicleSprite);

            AVSprite lock = new AVSprite(Assets.vehicleselect.getTextureRegion("lock"));
            // Centres the lock vertically on the vehicle sprite.
            lock.setPosition(-lock.getWidth() / 2.0f, vehicleSprite.getY() + vehicleSprite.getHeight() / 2.0f - lock.getHeight() / 2.0f);
            addChild(lock);

            Entity e = new Entity();

            final AVSprite coin = new AVSprite(Assets.shop.getTextureRegion("top coin"));
            e.addChild(coin);
            final AVTextObject t = new AVTextObject(Assets.font, "" + AVMathFunctions.numberCoder(BikeStats.VEHICLE_COST[pos], ' '));

            t.setPosition(coin.getX() + coin.getWidth() + 5, coin.getY() + coin.getHeight() / 2.0f - t.getHeight() / 2.0f);
            e.addChild(t);
            e.setPosition(-e.getWidth() / 2.0f, 15);

            addChild(e);
        } else {
            vehicleSprite = new AVSprite(Assets.vehicleselect.getTextureRegion("vehicle" + (pos + 1)));
            vehicleSprite.setPosition(-vehicleSprite.getWidth() / 2.0f, 0);

            addChild(vehicleSprite);

        }
    }

    public void setAsCurrent() {

    }

    public void removeFromCurrent() {

    }

    public void showExtras(Screen screen) {

    }

    public void hideExtras(Screen screen) {

    }

    public void showGlow() {

    }

    @Override
    public void setTint(final float r, final float g, final float b, final float a) {
        if (vehicleSprite != null) {
            vehicleSprite.setTint(r, g, b, a);
        } else {
            advert.setTint(r, g, b, a);
        }
    }

    public String getLink() {
        // Null for vehicle tiles; for the advert tile it returns the advert's URL.
        return advert != null ? advert.getSlot().adurl : null;
    }

    public String getSlot() {
        // Empty string for vehicle tiles.
        return advert != null ? advert.getSlot().slotid : "";
    }

    public int getID() {
        return pos;
    }

}
