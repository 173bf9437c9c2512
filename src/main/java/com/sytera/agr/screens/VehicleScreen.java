/*
 * Vehicle selection shop: a carousel of bike panels, each shown with its bike ID, plus back,
 * continue and more-coins buttons and a top bar. Each frame, update sends input to the coin
 * overlay if it is visible, otherwise to the purchase confirm window if visible, otherwise to the
 * buttons and the carousel. Choosing the centred vehicle either makes it current and opens the
 * upgrade screen, or starts a purchase. Purchases use in-app codes, an external link, or the coin
 * confirm window. All three input paths share startBtn, touching and touchPoint. These hold which
 * element a touch began on and where it was last seen.
 */
package com.sytera.agr.screens;

import com.sytera.ads.DynamicAdLoader;
import com.sytera.ads.Slot;
import com.sytera.agr.Assets;
import com.sytera.agr.BikeStats;
import com.sytera.agr.Settings;
import com.sytera.agr.entities.Fade;
import com.sytera.agr.inapp.InAppPurchases;
import com.sytera.agr.shop.BikeContent;
import com.sytera.agr.shop.BikePanel;
import com.sytera.agr.shop.Carousel;
import com.sytera.agr.shop.ConfirmWindow;
import com.sytera.agr.shop.TopBar;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.renderer.BackgroundRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class VehicleScreen extends Screen {

    private final Entity main;
    private final BackgroundRenderer renderer;

    private final Fade fade;
    private final TopBar topBar;
    private final Carousel carousel;
    private final Vector3 touchPoint;
    private final ConfirmWindow confirm;
    private final Entity backBtn;
    private final BaseButton levelBtn;
    private final BaseButton coinBtn;
    private final CoinScreen coinScreen;
    /**
     * Not final because the constructor may replace it with a shorter array; carousel position i
     * shows the bike whose ID is bikes[i].getID().
     */
    private BikePanel[] bikes;


    /**
     * Parallel to bikes: entry i holds the confirm-window content for the bike at carousel
     * position i.
     */
    private final Entity[] content;
    /**
     * Element the current touch is bound to: a button, the carousel, or a confirm button; cleared
     * on each release.
     */
    private Entity startBtn;
    private boolean touching;


    public VehicleScreen(Game game) {
        super(game);
        // Moves the advert slot and shows it; the advert's height is later used to lift the bottom
        // buttons clear of it.
        game.getBase().moveAdvertHorizontally(1);
        game.getBase().moveAdvertVertically(2);
        game.getBase().showAdvert();
        game.getBase().sendScreenView("Vehicle select");
        main = new Entity();
        renderer = new BackgroundRenderer(Assets.backs.getTextureRegion("upgradeback"));
        touchPoint = new Vector3();
        topBar = new TopBar("select vehicle", renderer, game,this);


        backBtn = new BaseButton(Assets.shop.getTextureRegion("button-back"), Assets.shop.getTextureRegion("button-back-press"));

        coinBtn = new BaseButton(Assets.shop.getTextureRegion("a-button-morecoins"), Assets.shop.getTextureRegion("a-button-morecoins-press"));
        levelBtn = new BaseButton(Assets.shop.getTextureRegion("button-continue"), Assets.shop.getTextureRegion("button-continue-press"));
        // The coin button is centred horizontally and rests on the advert's top edge; continue
        // sits 14 units to its right and back 10 units to its left.
        coinBtn.setPosition(-coinBtn.getWidth() / 2, -Game.getScreenHeight() / 2 + game.getBase().getAdvertHeight());
        levelBtn.setPosition(coinBtn.getX() + coinBtn.getWidth() + 14, coinBtn.getY());
        backBtn.setPosition(coinBtn.getX() - backBtn.getWidth() - 10, coinBtn.getY());

        // Slot 17 is tried first; if its panel cannot be built, the array is replaced with one of
        // 17 slots, so index 17 only exists when that panel loaded.
        bikes = new BikePanel[18];
        try{
            bikes[17] = new BikePanel(17, game);
        }
        catch (Exception e){
            e.printStackTrace();
            bikes= new BikePanel[17];

        }
        try {
            bikes[0] = new BikePanel(0, game);
            bikes[1] = new BikePanel(1, game);
            bikes[2] = new BikePanel(2, game);
            bikes[3] = new BikePanel(3, game);
            bikes[4] = new BikePanel(4, game);
            bikes[5] = new BikePanel(5, game);

            // From position 6 on, carousel order differs from bike ID, e.g. position 6 holds bike
            // 8 and position 10 holds bike 6.
            bikes[6] = new BikePanel(8, game);
            bikes[7] = new BikePanel(13, game);
            bikes[8] = new BikePanel(9, game);
            bikes[9] = new BikePanel(10, game);
            bikes[10] = new BikePanel(6, game);
            bikes[11] = new BikePanel(14, game);
            bikes[12] = new BikePanel(11, game);
            bikes[13] = new BikePanel(7, game);
            bikes[14] = new BikePanel(12, game);
            bikes[15] = new BikePanel(15, game);
            bikes[16] = new BikePanel(16, game);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always 17 entries, same order as bikes; there is no content for position 17.
        content = new Entity[17];

        content[0] = new BikeContent(0);
        content[1] = new BikeContent(1);
        content[2] = new BikeContent(2);
        content[3] = new BikeContent(3);
        content[4] = new BikeContent(4);
        content[5] = new BikeContent(5);
        content[6] = new BikeContent(8);
        content[7] = new BikeContent(13);
        content[8] = new BikeContent(9);
        content[9] = new BikeContent(10);
        content[10] = new BikeContent(6);
        content[11] = new BikeContent(14);
        content[12] = new BikeContent(11);
        content[13] = new BikeContent(7);
        content[14] = new BikeContent(12);
        content[15] = new BikeContent(15);
        content[16] = new BikeContent(16);


        AVSprite light = new AVSprite(Assets.shop.getTextureRegion("light"));
        main.addChild(light);
        light.setAlpha(.6f);
        light.setPosition(-light.getWidth() / 2, Game.getScreenHeight() / 2 - light.getHeight());



        // The first panel's width is passed to the carousel, so all panels are assumed to share
        // that width.
        carousel = new Carousel(bikes, bikes[0].getWidth());

        carousel.setPosition(0, -60);
        main.addChild(carousel);

        // Turns the carousel to the position holding the current bike; if no panel matches, it
        // stays where it starts.
        for (int i = 0; i < bikes.length; i++) {
            if (bikes[i].getID() == Settings.currentBike) {
                carousel.turnTo(i);
            }
        }
        main.addChild(coinBtn);
        main.addChild(backBtn);
        main.addChild(levelBtn);
        main.addChild(topBar);
        fade = new Fade();
        main.addChild(fade);
        confirm = new ConfirmWindow();
        main.addChild(confirm);
        // The coin overlay shares this screen's camera, fade and top bar, and the top bar is given
        // the overlay in return.
        coinScreen = new CoinScreen(game, this, renderer.cam, fade, topBar);
        topBar.setCoinScreen(coinScreen);
        main.addChild(coinScreen);


        try {
            // Countdown for the large ad slot: at zero or below, slot "big"+bigSlot is looked up
            // and, if none exists, the index wraps to 1 before moving on to the next one.
            if (Settings.toBigShow <= 0) {
                Slot slot = DynamicAdLoader.getSlot("big" + Settings.bigSlot);
                if (slot == null) {
                    Settings.bigSlot = 1;
                    slot = DynamicAdLoader.getSlot("big" + Settings.bigSlot);
                }

                Settings.bigSlot++;

            }
            // Decremented on every visit, so it keeps going negative until something else resets
            // it.
            Settings.toBigShow--;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void update(float deltaTime) {
        // The coin overlay and then the confirm window take all input while visible; the carousel
        // is updated only when neither is shown.
        if(coinScreen.visible == true){
            coinScreen.update(deltaTime);
            topBar.updateText();
        }
        else {
            topBar.update(deltaTime);
            if (confirm.visible == true) {

                updateConfirm(deltaTime);
            } else {
                if (Gdx.input.isTouched()) {
                    renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
                    // Buttons are tested in priority order and can be captured on any touched
                    // frame while nothing else is bound.
                    if (startBtn == null) {
                        if (levelBtn.contains(touchPoint.x, touchPoint.y)) {
                            startBtn = levelBtn;
                        } else if (coinBtn.contains(touchPoint.x, touchPoint.y)) {
                            startBtn = coinBtn;
                        } else if (backBtn.contains(touchPoint.x, touchPoint.y)) {
                            startBtn = backBtn;
                        }
                    }
                    // Only on the first touched frame does a touch outside the buttons bind to the
                    // carousel, which records the start point for dragging.
                    if (!touching && startBtn == null) {
                        startBtn = carousel;
                        carousel.setStart(touchPoint.x, touchPoint.y);
                    }
                    touching = true;
                    // The carousel follows the finger on every touched frame; a bound button is
                    // checked again against the current point.
                    if (startBtn == carousel) {
                        carousel.setMove(touchPoint.x, touchPoint.y);
                    } else if (startBtn != null) {
                        startBtn.contains(touchPoint.x, touchPoint.y);

                    }
                } else {
                    if (touching) {
                        touching = false;
                        // A button acts only if the release point is still over it; releases from
                        // the carousel never pass this test since it is handled below.
                        if (startBtn != null && startBtn.contains(touchPoint.x, touchPoint.y)) {
                            if (startBtn == levelBtn) {
                                game.getSoundPlayer().playSound(3);
                                startBtnPressed();
                                levelBtn.unpress();
                            } else if (startBtn == coinBtn) {
                                coinBtn.unpress();
                                game.getSoundPlayer().playSound(3);
                                game.getBase().GoogleAnalyticsTrackEvent("more coins clicked", "vehicle screen", "", 0);
                                coinScreen.show(false, "");

                            } else if (startBtn == backBtn) {
                                game.getSoundPlayer().playSound(3);
                                backPressed();
                            }
                        }

                        // The carousel decides on release whether the gesture counts as choosing
                        // the centred vehicle.
                        if (startBtn == carousel) {
                            if (carousel.setEnd(touchPoint.x, touchPoint.y) == true) {
                                game.getSoundPlayer().playSound(3);
                                startBtnPressed();
                            }
                        }

                        startBtn = null;
                    }
                }


                carousel.update(deltaTime);
            }
        }
    }


    /**
     * Maps a carousel position to its bike ID, falling back to 0 when the position has no panel or
     * is out of range.
     */
    private int getBikeID(int nearest) {
        int id;
        try {
            id = bikes[nearest].getID();
        } catch (Exception e) {
            id = 0;
        }
        return id;
    }


    /**
     * Acts on the centred vehicle. A known, unlocked ID makes it current and opens the upgrade
     * screen, and a known locked one goes to tryToBuyVehicle. An ID beyond unlockedBike opens the
     * last panel's link.
     */
    private void startBtnPressed() {
        System.out.println("getBikeID(carousel.getNearest() " + getBikeID(carousel.getNearest()));
        // IDs at or past the end of unlockedBike have no local unlock state, so they take the link
        // branch.
        if (getBikeID(carousel.getNearest()) < Settings.unlockedBike.length) {
            if (Settings.unlockedBike[getBikeID(carousel.getNearest())] == true) {
                Settings.currentBike = getBikeID(carousel.getNearest());
                game.setScreen(new VehicleUpgradeScreen(game));
                // Achievements are tied only to bike IDs 1, 2, 3, 4, 6 and 7. Any failure in the
                // sign-in check or the unlock is caught, so switching screens is unaffected.
                if (game.getBase().getGooglePlay().isAvailable() == true) {
                    try {
                        if (game.getBase().getGooglePlay().isSignedIn() == true) {
                            if (getBikeID(carousel.getNearest()) == 1) {
                                game.getBase().getGooglePlay().unlockAchievement("YOUR_ACHIEVEMENT_ID_BIKE_1");
                            }
                            if (getBikeID(carousel.getNearest()) == 2) {
                                game.getBase().getGooglePlay().unlockAchievement("YOUR_ACHIEVEMENT_ID_BIKE_2");
                            }
                            if (getBikeID(carousel.getNearest()) == 3) {
                                game.getBase().getGooglePlay().unlockAchievement("YOUR_ACHIEVEMENT_ID_BIKE_3");
                            }
                            if (getBikeID(carousel.getNearest()) == 4) {
                                game.getBase().getGooglePlay().unlockAchievement("YOUR_ACHIEVEMENT_ID_BIKE_4");
                            }
                            if (getBikeID(carousel.getNearest()) == 6) {
                                game.getBase().getGooglePlay().unlockAchievement("YOUR_ACHIEVEMENT_ID_BIKE_6");
                            }
                            if (getBikeID(carousel.getNearest()) == 7) {
                                game.getBase().getGooglePlay().unlockAchievement("YOUR_ACHIEVEMENT_ID_BIKE_7");
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                System.out.println("Storevehicle click" + getBikeID(carousel.getNearest()));
                game.getBase().GoogleAnalyticsTrackEvent("Store", "vehicle click" + getBikeID(carousel.getNearest()), "", 0);
            } else {
                // Passes the carousel position, not the bike ID, so tryToBuyVehicle's cases are
                // keyed by position.
                tryToBuyVehicle(carousel.getNearest());
            }
        }
        else{
            try{
                // Uses whatever panel is last in the array; any exception from it is caught and
                // dropped.
                game.getBase().openLink(bikes[bikes.length -1].getLink(), bikes[bikes.length -1].getSlot());
            }
            catch(Exception e){}
        }
    }

    /**
     * Same press-and-release pattern as update, but bound only to the confirm window's yes and no
     * buttons.
     */
    private void updateConfirm(float deltaTime) {

        if (Gdx.input.isTouched()) {
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            if (startBtn == null) {
                if (confirm.yes.contains(touchPoint.x, touchPoint.y)) {
                    startBtn = confirm.yes;
                } else if (confirm.no.contains(touchPoint.x, touchPoint.y)) {
                    startBtn = confirm.no;
                }
            } else {
                startBtn.contains(touchPoint.x, touchPoint.y);

            }
            touching = true;
        } else {
            if (touching) {
                touching = false;

                if (startBtn != null && startBtn.contains(touchPoint.x, touchPoint.y)) {
                    game.getSoundPlayer().playSound(3);
                    if (startBtn == confirm.yes) {
                        // The cost is looked up by bike ID. With enough money, the cost is
                        // deducted and the bike is unlocked and made current, then the upgrade
                        // screen opens. For example, 500 coins against a cost of 300 leaves 200.
                        if (Settings.money >= BikeStats.VEHICLE_COST[getBikeID(carousel.getNearest())]) {
                            game.getBase().GoogleAnalyticsTrackEvent("Store", "vehicle buy" + BikeStats.names[getBikeID(carousel.getNearest())], "", 0);
                            Settings.money -= BikeStats.VEHICLE_COST[getBikeID(carousel.getNearest())];
                            Settings.unlockedBike[getBikeID(carousel.getNearest())] = true;
                            Settings.currentBike = getBikeID(carousel.getNearest());
                            game.setScreen(new VehicleUpgradeScreen(game));
                            if (game.getBase().getGooglePlay().isAvailable() == true) {
                                try {
                                    if (game.getBase().getGooglePlay().isSignedIn() == true) {
                                        if (getBikeID(carousel.getNearest()) == 1) {
                                            game.getBase().getGooglePlay().unlockAchievement("YOUR_ACHIEVEMENT_ID_BIKE_1");
                                        }
                                        if (getBikeID(carousel.getNearest()) == 2) {
                                            game.getBase().getGooglePlay().unlockAchievement("YOUR_ACHIEVEMENT_ID_BIKE_2");
                                        }
                                        if (getBikeID(carousel.getNearest()) == 3) {
                                            game.getBase().getGooglePlay().unlockAchievement("YOUR_ACHIEVEMENT_ID_BIKE_3");
                                        }
                                        if (getBikeID(carousel.getNearest()) == 4) {
                                            game.getBase().getGooglePlay().unlockAchievement("YOUR_ACHIEVEMENT_ID_BIKE_4");
                                        }
                                        if (getBikeID(carousel.getNearest()) == 6) {
                                            game.getBase().getGooglePlay().unlockAchievement("YOUR_ACHIEVEMENT_ID_BIKE_6");
                                        }
                                        if (getBikeID(carousel.getNearest()) == 7) {
                                            game.getBase().getGooglePlay().unlockAchievement("YOUR_ACHIEVEMENT_ID_BIKE_7");
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }

                        } else {

                            game.getBase().GoogleAnalyticsTrackEvent("Store", "vehicle failed" + getBikeID(carousel.getNearest()), "", 0);
                            game.getBase().GoogleAnalyticsTrackEvent("No More Coins", "Vehicle screen", "", 0);
                            // With too little money, the coin overlay opens with the "Vehicles"
                            // label and the confirm window stays as it is.
                            coinScreen.show(true, "Vehicles");
                        }
                    } else if (startBtn == confirm.no) {
                        // Cancelling closes the window and clears the fade that opened with it.
                        confirm.no.unpress();
                        confirm.hide(this);
                        fade.fadeOut(this);
                        game.getBase().GoogleAnalyticsTrackEvent("Store", "vehicle canceled" + getBikeID(carousel.getNearest()), "", 0);
                    }
                }


                startBtn = null;
            }
        }
    }

    /**
     * Positions 5, 14, 8 and 13 map to in-app codes 6, 7, 8 and 9. Position 17 opens that panel's
     * link. Every other position opens the coin confirm window with that position's content.
     */
    private void tryToBuyVehicle(int nearest) {
        if (nearest == 5) {
            try {
                game.getBase().tryToBuy(InAppPurchases.codes[6]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (nearest == 14) {
            try {
                game.getBase().tryToBuy(InAppPurchases.codes[7]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (nearest == 8) {
            try {
                game.getBase().tryToBuy(InAppPurchases.codes[8]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (nearest == 13) {
            try {
                game.getBase().tryToBuy(InAppPurchases.codes[9]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(nearest == 17){
            // Reached only when the 18-slot array was kept, since position 17 exists only then.
            game.getBase().openLink(bikes[17].getLink(), "");
    }

            else {
            // The fade is started together with the window and is undone in both cancel paths.
            confirm.show(this);
            confirm.setContent(content[nearest]);
            fade.fadeIn(this);
        }
    }


    @Override
    public void present(float deltaTime) {
        renderer.render(main);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }

    /**
     * Closes the topmost layer first: the coin overlay, then the confirm window. Only when neither
     * is open does it leave for the level screen.
     */
    @Override
    public void backPressed() {
        if (coinScreen.visible == true) {
            coinScreen.hideMe();
        } else {
            if (confirm.visible == true) {
                confirm.hide(this);
                fade.fadeOut(this);
            } else {
                // Stores whichever bike is centred as current, without checking whether it is
                // unlocked.
                Settings.currentBike = getBikeID(carousel.getNearest());
                game.setScreen(new LevelScreen(game));
            }
        }
    }


}
