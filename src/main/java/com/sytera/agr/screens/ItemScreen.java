/*
 * Runs the perk shop, where three item panels sell consumables, an optional advert panel opens a
 * link, and buttons open the coin screen, go back or continue into a game. Input in update is a
 * press/release state machine: the first touched frame fixes startBtn, later frames only test that
 * same element, and the release acts only if the last touch point is still inside it. While the
 * confirm window is visible, input goes to updateConfirm, which charges Settings.money and raises
 * the matching bought counter. While the coin screen is visible, it takes all updates instead. The
 * constructor also unlocks achievements once all four BikeStats level arrays reach 1, 4 and 9 at
 * index 0.
 */
package com.sytera.agr.screens;

import com.sytera.ads.AVAdvert;
import com.sytera.ads.DynamicAdLoader;
import com.sytera.ads.Slot;
import com.sytera.agr.Assets;
import com.sytera.agr.BikeStats;
import com.sytera.agr.Settings;
import com.sytera.agr.entities.Fade;
import com.sytera.agr.entities.FadeFull;
import com.sytera.agr.shop.ConfirmWindow;
import com.sytera.agr.shop.ItemSlot;
import com.sytera.agr.shop.TopBar;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.gdxutils.transitions.CodeOnEndOfTransition;
import com.sytera.gdxutils.transitions.DelayedCode;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.renderer.BackgroundRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class ItemScreen extends Screen {

    /**
     * Set when the continue transition starts, so no touch is handled while the screen fades into
     * the game.
     */
    private boolean locked = false;
    private final Entity main = new Entity();
    /**
     * Its camera is also used to unproject raw touch positions into the coordinates the entities
     * are placed in.
     */
    private final BackgroundRenderer renderer = new BackgroundRenderer(
            Assets.backs.getTextureRegion("upgradeback"));
    /**
     * Reused for every touch; on the release frame it is not refreshed, so it still holds the last
     * pressed position the release check needs.
     */
    private final Vector3 touchPoint = new Vector3();
    private final BaseButton backBtn, coinBtn, levelBtn;
    private final ConfirmWindow confirm;
    private final Fade fade;
    private final FadeFull fade2;

    private final TopBar topBar;

    private final ItemSlot panel1, panel2, panel3;
    /**
     * Panel the confirm window is asking about; set by buy and read by updateConfirm to pick both
     * the cost and the counter to raise.
     */
    private ItemSlot currentBuy;
    /**
     * Stays null when building the advert fails, which is why the touch code checks it before hit
     * testing.
     */
    private AVAdvert panel4;
    private final CoinScreen coinScreen;

    public ItemScreen(final Game game) {
        super(game);
        game.getBase().sendScreenView("Perks");

        topBar = new TopBar("select perks", renderer, game, this);

        backBtn = new BaseButton(
                Assets.shop.getTextureRegion("button-back"),
                Assets.shop.getTextureRegion("button-back-press")
        );

        coinBtn = new BaseButton(
                Assets.shop.getTextureRegion("a-button-morecoins"),
                Assets.shop.getTextureRegion("a-button-morecoins-press")
        );

        levelBtn = new BaseButton(
                Assets.shop.getTextureRegion("button-continue"),
                Assets.shop.getTextureRegion("button-continue-press")
        );

        main.addChild(coinBtn);
        main.addChild(levelBtn);
        main.addChild(backBtn);

        // The world origin is the screen centre, so this centres the coin button and sits it on
        // the bottom edge just above the advert strip; the other two buttons line up on either
        // side at the same y.
        coinBtn.setPosition(-coinBtn.getWidth() / 2,
                -Game.getScreenHeight() / 2 + game.getBase().getAdvertHeight());
        levelBtn.setPosition(coinBtn.getX() + coinBtn.getWidth() + 14,
                coinBtn.getY());
        backBtn.setPosition(coinBtn.getX() - backBtn.getWidth() - 10,
                coinBtn.getY());

        // Rotates through advert slots named menu1, menu2 and so on: a missing slot resets the
        // counter to 1, and the counter is then advanced for the next visit. Example: menuSlot 3
        // with no menu3 slot loads menu1 and leaves menuSlot at 2.
        Slot slot = DynamicAdLoader.getSlot("menu" + Settings.menuSlot);
        if (slot == null) {
            Settings.menuSlot = 1;
            slot = DynamicAdLoader.getSlot("menu" + Settings.menuSlot);
        }
        Settings.menuSlot++;

        panel1 = new ItemSlot(0, "vacuum", "title-coinvacuum");
        panel2 = new ItemSlot(1, "fuel", "title-fuelpack");
        panel3 = new ItemSlot(2, "helmet", "title-helmet");

        main.addChild(panel1);
        main.addChild(panel2);
        main.addChild(panel3);
        // Leaves room for four panel widths and five equal gaps across the screen. Example: an 800
        // wide screen and 150 wide panels give (800 - 600) / 5 = 40.
        int GAP = (int) (Game.getScreenWidth() - panel1.getWidth() * 4)
                / 5;

        // All panels share panel2's y, and each item panel steps one width plus GAP from its
        // neighbour.
        panel2.setPosition(-panel2.getWidth() / 2 - GAP / 2, -60);
        panel1.setPosition(panel2.getX() - panel1.getWidth() - GAP,
                panel2.getY());
        panel3.setPosition(panel2.getWidth() + panel2.getX() + GAP,
                panel2.getY());

        // The advert is optional: if building or placing it throws, the exception is printed and
        // the shop still opens, and the shown-event is only sent after the panel was added.
        try {
            panel4 = new AVAdvert(slot);
            main.addChild(panel4);
            panel4.setPosition(
                    panel3.getX() + panel3.getWidth() + GAP - panel4
                            .getWidth() / 2, panel2.getY());

            game.getBase().GoogleAnalyticsTrackEvent("ad shown", slot.slotid,
                    "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        confirm = new ConfirmWindow();

        main.addChild(topBar);
        fade = new Fade();
        main.addChild(fade);
        main.addChild(confirm);
        fade2 = new FadeFull();
        main.addChild(fade2);

        // The coin screen shares this screen's camera, dimming fade and top bar, and the top bar
        // is handed a reference to it.
        coinScreen = new CoinScreen(game, this, renderer.cam,
                fade, topBar);
        topBar.setCoinScreen(coinScreen);
        main.addChild(coinScreen);

        // Achievement checks run only when the play service is available and signed in; any
        // exception from that service is swallowed so the screen still opens.
        if (game.getBase().getGooglePlay().isAvailable()) {
            try {
                if (game.getBase().getGooglePlay().isSignedIn()) {
                    // got starts true and any stat level below the threshold clears it, so it
                    // stays true only when all four are at least 1. Example: levels 2, 1, 0, 3
                    // leave got false.
                    boolean got = true;
                    if (BikeStats.stat1Level[0] >= 1) {
                    } else {
                        got = false;
                    }
                    if (BikeStats.stat2Level[0] >= 1) {
                    } else {
                        got = false;
                    }
                    if (BikeStats.stat3Level[0] >= 1) {
                    } else {
                        got = false;
                    }
                    if (BikeStats.stat4Level[0] >= 1) {
                    } else {
                        got = false;
                    }

                    if (got) {
                        game.getBase().getGooglePlay()
                                .unlockAchievement("CgkIk4aZwfgSEAIQCQ");
                    }

                    // Same all-four test again with a threshold of 4.
                    got = true;
                    if (BikeStats.stat1Level[0] >= 4) {
                    } else {
                        got = false;
                    }
                    if (BikeStats.stat2Level[0] >= 4) {
                    } else {
                        got = false;
                    }
                    if (BikeStats.stat3Level[0] >= 4) {
                    } else {
                        got = false;
                    }
                    if (BikeStats.stat4Level[0] >= 4) {
                    } else {
                        got = false;
                    }

                    if (got) {
                        game.getBase().getGooglePlay()
                                .unlockAchievement("CgkIk4aZwfgSEAIQCg");
                    }

                    // And once more with a threshold of 9.
                    got = true;
                    if (BikeStats.stat1Level[0] >= 9) {
                    } else {
                        got = false;
                    }
                    if (BikeStats.stat2Level[0] >= 9) {
                    } else {
                        got = false;
                    }
                    if (BikeStats.stat3Level[0] >= 9) {
                    } else {
                        got = false;
                    }
                    if (BikeStats.stat4Level[0] >= 9) {
                    } else {
                        got = false;
                    }

                    if (got) {
                        game.getBase().getGooglePlay()
                                .unlockAchievement("CgkIk4aZwfgSEAIQCg");
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * True while the previous frame was touched; the first untouched frame with this still set is
     * handled as the release.
     */
    private boolean touching;
    /**
     * Element the current touch began on, or null when it began on nothing; shared with
     * updateConfirm and cleared on each release.
     */
    private Entity startBtn;

    @Override
    public void update(final float deltaTime) {

        // While the coin screen is open, it gets the update and the top bar only refreshes its
        // text, so no shop input is read.
        if (coinScreen.visible == true) {

            coinScreen.update(deltaTime);

            topBar.updateText();

        } else {
            topBar.update(deltaTime);
            if (confirm.visible == true) {
                updateConfirm(deltaTime);
            } else {

                // Touches are ignored entirely once locked is set.
                if (Gdx.input.isTouched() && !locked) {
                    renderer.cam.unproject(
                            touchPoint.set(Gdx.input.getX(), Gdx.input.getY(),
                                    0));

                    // Only the first frame of a touch picks the target, tested in this order;
                    // later frames test only that element and discard the result, so dragging
                    // never moves the press to another element.
                    if (startBtn == null) {

                        if (levelBtn.contains(touchPoint.x, touchPoint.y)) {
                            startBtn = levelBtn;

                        } else if (coinBtn.contains(touchPoint.x, touchPoint.y)) {
                            startBtn = coinBtn;
                        } else if (backBtn.contains(touchPoint.x, touchPoint.y)) {
                            startBtn = backBtn;
                        } else if (panel1.contains(touchPoint.x, touchPoint.y)) {
                            startBtn = panel1;
                        } else if (panel2.contains(touchPoint.x, touchPoint.y)) {
                            startBtn = panel2;
                        } else if (panel3.contains(touchPoint.x, touchPoint.y)) {
                            startBtn = panel3;
                        } else if (panel4 != null && panel4.contains(touchPoint.x, touchPoint.y)) {
                            startBtn = panel4;
                        }
                    } else {
                        startBtn.contains(touchPoint.x, touchPoint.y);
                    }

                    touching = true;
                } else if (touching && !locked) {
                    touching = false;
                    if (startBtn != null) {
                        if (startBtn.contains(touchPoint.x, touchPoint.y)) {
                            game.getSoundPlayer().playSound(3);
                            if (startBtn == levelBtn) {
                                // The game screen is built only when the 0.5 second transition
                                // ends, while fade2 fades in; locked keeps further input out
                                // meanwhile.
                                CodeOnEndOfTransition cd = new CodeOnEndOfTransition(
                                        new DelayedCode() {

                                            @Override
                                            public void codeToRun() {
                                                game.setScreen(new GameScreen(game,
                                                        false));
                                            }
                                        });
                                fade2.fadeIn(this);
                                cd.setDuration(0.5f);
                                addTransition(cd);
                                locked = true;
                            } else if (startBtn == coinBtn) {

                                coinBtn.unpress();
                                game.getBase().GoogleAnalyticsTrackEvent(
                                        "more coins clicked", "perk screen",
                                        "", 0);

                                coinScreen.show(false, "");
                            } else if (startBtn == backBtn) {

                                backPressed();
                            } else if (startBtn == panel1) {
                                buy(panel1);
                            } else if (startBtn == panel2) {
                                buy(panel2);
                            } else if (startBtn == panel3) {
                                buy(panel3);
                            } else if (startBtn == panel4) {
                                // The advert panel opens its slot's link and passes the slot id
                                // along.
                                game.getBase().openLink(panel4.getSlot().adurl,
                                        panel4.getSlot().slotid);
                            }

                        }
                    }
                    // Cleared on every release, even when nothing was hit, so the next touch picks
                    // a fresh target.
                    startBtn = null;
                }
            }
        }
    }

    /**
     * Remembers the panel and opens the confirm window over the dimming fade with that panel's
     * content; the purchase itself happens in updateConfirm.
     */
    private void buy(ItemSlot panel) {

        currentBuy = panel;

        confirm.show(this);
        fade.fadeIn(this);

        confirm.setContent(panel.getContent());

    }

    /**
     * Same press/release handling as update, but only the yes and no buttons can be picked; a
     * touch on neither leaves startBtn null, so its release does nothing.
     */
    private void updateConfirm(float dt) {

        if (Gdx.input.isTouched()) {

            renderer.cam.unproject(
                    touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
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
        } else if (touching) {
            touching = false;
            if (startBtn != null) {
                if (startBtn.contains(touchPoint.x, touchPoint.y)) {
                    game.getSoundPlayer().playSound(3);
                    if (startBtn == confirm.yes) {

                        confirm.yes.unpress();

                        // Cost follows currentBuy, and any panel other than the three items falls
                        // through to DOUBLE_COST.
                        int cost = 0;

                        if (currentBuy == panel1) {
                            cost = BikeStats.MAGNET_COST;
                        } else if (currentBuy == panel2) {
                            cost = BikeStats.FUEL_COST;
                        } else if (currentBuy == panel3) {
                            cost = BikeStats.BRACE_COST;
                        } else {
                            cost = BikeStats.DOUBLE_COST;
                        }

                        // Money is taken only when it covers the cost, e.g. 120 coins and a cost
                        // of 100 leave 20. Otherwise the confirm window stays open and the coin
                        // screen is shown on top.
                        if (cost <= Settings.money) {
                            Settings.money -= cost;

                            if (currentBuy == panel1) {
                                Settings.boughtMagnet++;
                                panel1.updateInfo();
                            } else if (currentBuy == panel2) {
                                Settings.boughtFuel++;
                                panel2.updateInfo();
                            } else if (currentBuy == panel3) {
                                Settings.boughtBrace++;
                                panel3.updateInfo();
                            }
                            confirm.hide(this);
                            fade.fadeOut(this);

                        } else {
                            game.getBase().GoogleAnalyticsTrackEvent(
                                    "No More Coins", "Perk screen", "", 0);
                            coinScreen.show(true, "Perks");
                        }
                    } else if (startBtn == confirm.no) {

                        confirm.no.unpress();

                        confirm.hide(this);
                        fade.fadeOut(this);

                    }
                }
            }
            startBtn = null;
        }
    }

    /**
     * Draws the whole entity tree through the background renderer each frame.
     */
    @Override
    public void present(final float deltaTime) {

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
     * Back closes the top layer first: the coin screen, then the confirm window with its fade.
     * Only when neither is open does it leave for the vehicle upgrade screen, which is also where
     * the on-screen back button leads.
     */
    @Override
    public void backPressed() {

        if (coinScreen.visible == true) {
            coinScreen.hideMe();
        } else if (confirm.visible) {
            confirm.hide(this);
            fade.fadeOut(this);
        } else {
            game.setScreen(new VehicleUpgradeScreen(game));
        }

    }
}
