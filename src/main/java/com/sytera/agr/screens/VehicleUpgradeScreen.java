/*
 * Runs the shop screen where the player spends coins on four upgrades for the bike chosen by
 * Settings.currentBike: three shared upgrades plus one picked per bike. Each frame, update sends
 * touch input to the coin screen if it is open, otherwise to the confirm window if it is open,
 * otherwise to the bottom buttons and upgrade panels. A touch latches onto one entity in startBtn
 * when it begins and acts only if it is released still inside that entity; update and
 * updateConfirm share startBtn, touching and touchPoint for this. Tapping an affordable-level
 * panel calls buy, which records currentBuy and opens the confirm window; updateConfirm then
 * charges Settings.money and raises the matching BikeStats level. Until
 * Settings.completedShopTutorial is set, two tutorial overlays in turn restrict input to panel1
 * and then to the confirm window's yes button.
 */
package com.sytera.agr.screens;

import com.sytera.agr.Assets;
import com.sytera.agr.BikeStats;
import com.sytera.agr.Settings;
import com.sytera.agr.entities.Fade;
import com.sytera.agr.shop.ConfirmWindow;
import com.sytera.agr.shop.TopBar;
import com.sytera.agr.shop.TutorialFade1;
import com.sytera.agr.shop.TutorialFade2;
import com.sytera.agr.shop.UpgradeSlot;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.math.Point;
import com.sytera.renderer.BackgroundRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class VehicleUpgradeScreen extends Screen {
    /**
     * Root entity that present renders; the buttons, panels, top bar, fade, confirm window, coin
     * screen and tutorial overlays are all attached to it as children.
     */
    private final Entity main = new Entity();
    /**
     * Besides drawing the background, this renderer's cam converts screen touches into the world
     * coordinates used by every contains test here and is shared with the coin screen.
     */
    private final BackgroundRenderer renderer = new BackgroundRenderer(
            Assets.backs.getTextureRegion("upgradeback"));
    /**
     * Reused for every touch; the release frame does not overwrite it, so the release test uses
     * the position from the last frame the screen was touched.
     */
    private final Vector3 touchPoint = new Vector3();
    private final BaseButton backBtn;
    private final BaseButton coinBtn;
    private final BaseButton levelBtn;
    private final TopBar topBar;
    private final UpgradeSlot panel1;
    private final UpgradeSlot panel2;
    private final UpgradeSlot panel3;
    private final UpgradeSlot panel4;
    private final ConfirmWindow confirm;
    private final Fade fade;
    private final CoinScreen coinScreen;
    /**
     * Set by buy and read by updateConfirm to choose which cost, stat level and panel a confirmed
     * purchase applies to.
     */
    private Entity currentBuy;
    /**
     * Entity grabbed when a touch began; it stays fixed for the rest of that touch and is cleared
     * to null on release, whether or not anything was activated.
     */
    private Entity startBtn;
    /**
     * True while the previous frame saw a touch; a frame with no touch while this is true counts
     * as the release.
     */
    private boolean touching;
    /**
     * While either tutorial overlay is non-null, the top bar is not updated and most buttons
     * cannot be grabbed.
     */
    private TutorialFade1 tutFade1 = null;
    private TutorialFade2 tutFade2;

    public VehicleUpgradeScreen(final Game game) {
        super(game);
        game.getBase().moveAdvertHorizontally(1);
        game.getBase().moveAdvertVertically(2);
        game.getBase().showAdvert();
        game.getBase().sendScreenView("Upgrades");
        backBtn = new BaseButton(
                Assets.shop.getTextureRegion("button-back"),
                Assets.shop.getTextureRegion("button-back-press"));
        coinBtn = new BaseButton(
                Assets.shop.getTextureRegion("a-button-morecoins"),
                Assets.shop.getTextureRegion("a-button-morecoins-press"));
        levelBtn = new BaseButton(
                Assets.shop.getTextureRegion("button-continue"),
                Assets.shop.getTextureRegion("button-continue-press"));
        main.addChild(coinBtn);
        main.addChild(levelBtn);
        main.addChild(backBtn);
        // Centres the coin button horizontally about x = 0 and lifts it above the advert at the
        // bottom edge; the other two buttons are placed relative to it. For example, a 200-wide
        // coin button sits at x = -100, so the continue button starts at -100 + 200 + 14 = 114.
        coinBtn.setPosition(-coinBtn.getWidth() / 2, -Game.getScreenHeight() / 2 + game.getBase().getAdvertHeight());
        levelBtn.setPosition(coinBtn.getX() + coinBtn.getWidth() + 14,
                coinBtn.getY());
        backBtn.setPosition(coinBtn.getX() - backBtn.getWidth() - 10,
                coinBtn.getY());
        topBar = new TopBar("select upgrades", renderer, game, this);

        // Fourth-panel image keyed by bike index, read with Settings.currentBike; its 21 entries
        // cover indexes 0 to 20, and uniqueup below must keep the same order and length so image
        // and upgrade key match.
        String[] uniqueimg = {"upgradeleaning", "upgradefuel", "upgradefwd",
                "upgradefuel", "upgradetorque", "upgradeleaning", "upgradefwd",
                "upgradefuel", "upgradefuel", "upgradetorque", "upgradeleaning",
                "upgradetorque", "upgradefuel", "upgradefuel", "upgradeleaning",
                "upgradefwd", "upgradetorque", "upgradeleaning",
                "upgradeleaning", "upgradeleaning", "upgradefuel"};
        String[] uniqueup = {"upleaning", "upfuel", "upfwd", "upfuel",
                "uptorque", "upleaning", "upfwd", "upfuel", "upfuel",
                "uptorque", "upleaning", "uptorque", "upfuel", "upfuel",
                "upleaning", "upfwd", "uptorque", "upleaning", "upleaning",
                "upleaning", "upfuel"};

        // add upgrades
        panel1 = new UpgradeSlot("upgradeengine", "upengine", 0);
        panel2 = new UpgradeSlot("upgradesuspension", "upsuspension", 1);
        panel3 = new UpgradeSlot("upgradetyres", "uptyres", 2);
        // Only this panel depends on the current bike; panels 1 to 3 use the same upgrades for
        // every bike.
        panel4 = new UpgradeSlot(uniqueimg[Settings.currentBike],
                uniqueup[Settings.currentBike], 3);

        main.addChild(panel1);
        main.addChild(panel2);
        main.addChild(panel3);
        main.addChild(panel4);

        // Screen width left after four panels, split into five equal gaps (two margins and three
        // spaces), using integer division. With width 800 and panels 150 wide, GAP = (800 - 600) /
        // 5 = 40; panel2 then sits at -150 - 20 = -170, panel1 at -170 - 150 - 40 = -360, panel3
        // at 20 and panel4 at 20 + 150 + 40 = 210, leaving a 40 margin at each side.
        final int GAP = (int) (Game.getScreenWidth() - (panel1.getWidth() * 4)) / 5;
        panel2.setPosition(-panel2.getWidth() - (GAP / 2), -60);
        panel1.setPosition(panel2.getX() - panel1.getWidth() - GAP, panel2.getY());
        panel3.setPosition((GAP / 2), panel2.getY());
        panel4.setPosition(panel3.getX() + panel3.getWidth() + GAP, panel2.getY());

        confirm = new ConfirmWindow();

        main.addChild(topBar);
        fade = new Fade();
        main.addChild(fade);
        main.addChild(confirm);

        // The coin screen shares this screen's camera, fade and top bar, and the top bar gets a
        // reference back so both can reach it.
        coinScreen = new CoinScreen(game, this, renderer.cam, fade, topBar);
        topBar.setCoinScreen(coinScreen);
        main.addChild(coinScreen);
        // First visit to the shop: money is raised to at least 1500 (larger balances are left as
        // they are), and the first overlay is placed at panel1's position.
        if (!Settings.completedShopTutorial) {
            if (Settings.money < 1500) {
                Settings.money = 1500;
            }

            tutFade1 = new TutorialFade1(new Point(panel1.getX(),
                    panel1.getY()));
            main.addChild(tutFade1);
        }
    }

    @Override
    public void update(float deltaTime) {
        // The coin screen takes all input while visible; only the top bar text is refreshed behind
        // it.
        if (coinScreen.visible) {
            coinScreen.update(deltaTime);
            topBar.updateText();
        } else {
            if (tutFade1 == null && tutFade2 == null) {
                topBar.update(deltaTime);
            }

            if (confirm.visible) {
                updateConfirm(deltaTime);
            } else {
                // Press-and-release handling: the first touched frame picks a target, later frames
                // keep it, and the action runs on the release frame.
                if (Gdx.input.isTouched()) {
                    renderer.cam.unproject(touchPoint.set(Gdx.input.getX(),
                            Gdx.input.getY(), 0));

                    // The first match in this order wins. panel1 is the only target without the
                    // tutorial check, so during the first tutorial step it is the only thing that
                    // can be pressed.
                    if (startBtn == null) {
                        if (levelBtn.contains(touchPoint.x, touchPoint.y)
                                && tutFade1 == null && tutFade2 == null) {
                            startBtn = levelBtn;
                        } else if (coinBtn.contains(touchPoint.x, touchPoint.y)
                                && tutFade1 == null && tutFade2 == null) {
                            startBtn = coinBtn;
                        } else if (backBtn.contains(touchPoint.x, touchPoint.y)
                                && tutFade1 == null && tutFade2 == null) {
                            startBtn = backBtn;
                        } else if (panel1.contains(touchPoint.x, touchPoint.y)) {
                            startBtn = panel1;
                        } else if (panel2.contains(touchPoint.x, touchPoint.y)
                                && tutFade1 == null && tutFade2 == null) {
                            startBtn = panel2;
                        } else if (panel3.contains(touchPoint.x, touchPoint.y)
                                && tutFade1 == null && tutFade2 == null) {
                            startBtn = panel3;
                        } else if (panel4.contains(touchPoint.x, touchPoint.y)
                                && tutFade1 == null && tutFade2 == null) {
                            startBtn = panel4;
                        }
                    } else {
                        // Later frames of the same touch keep passing the moving point to the
                        // grabbed entity's contains rather than switching targets.
                        startBtn.contains(touchPoint.x, touchPoint.y);
                    }
                    touching = true;
                } else if (touching) {
                    touching = false;
                    // The action fires only if the last touched point is still inside the grabbed
                    // entity, so dragging off a button before lifting cancels it.
                    if (startBtn != null
                            && startBtn.contains(touchPoint.x, touchPoint.y)) {
                        if (startBtn == levelBtn) {
                            game.getSoundPlayer().playSound(3);

                            // Achievement checks run only when Google Play is available and signed
                            // in: for any bike index, all four stat levels at 1 or more unlock the
                            // first achievement and at 4 or more the second; the third looks only
                            // at bike index 0 with all levels at 9 or more. Any exception here is
                            // caught and ignored, so the screen change below still happens.
                            if (game.getBase().getGooglePlay().isAvailable()) {
                                try {
                                    if (game.getBase().getGooglePlay()
                                            .isSignedIn()) {
                                        for (int i = 0; i < BikeStats.stat1Level.length; i++) {
                                            if (BikeStats.stat1Level[i] >= 1
                                                    && BikeStats.stat2Level[i] >= 1
                                                    && BikeStats.stat3Level[i] >= 1
                                                    && BikeStats.stat4Level[i] >= 1) {
                                                game.getBase().getGooglePlay()
                                                        .unlockAchievement("ACHIEVEMENT_ID_PLACEHOLDER_1");
                                            }
                                            if (BikeStats.stat1Level[i] >= 4
                                                    && BikeStats.stat2Level[i] >= 4
                                                    && BikeStats.stat3Level[i] >= 4
                                                    && BikeStats.stat4Level[i] >= 4) {
                                                game.getBase().getGooglePlay()
                                                        .unlockAchievement("ACHIEVEMENT_ID_PLACEHOLDER_2");
                                            }
                                        }

                                        if (BikeStats.stat1Level[0] >= 9
                                                && BikeStats.stat2Level[0] >= 9
                                                && BikeStats.stat3Level[0] >= 9
                                                && BikeStats.stat4Level[0] >= 9) {
                                            game.getBase().getGooglePlay()
                                                    .unlockAchievement("ACHIEVEMENT_ID_PLACEHOLDER_3");
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }

                            // After continuing, the perk flag decides whether the item screen
                            // comes next or the game starts at once.
                            if (Settings.usedPerk) {
                                game.setScreen(new ItemScreen(game));
                            } else {
                                game.setScreen(new GameScreen(game, false));
                            }
                        } else if (startBtn == coinBtn) {
                            coinBtn.unpress();
                            game.getSoundPlayer().playSound(3);
                            game.getBase().GoogleAnalyticsTrackEvent(
                                    "more coins clicked", "upgrade screen", "",
                                    0);
                            // Opens the coin screen from the button; the insufficient-funds path
                            // in updateConfirm opens it with true and a source label instead.
                            coinScreen.show(false, "");
                        } else if (startBtn == backBtn) {
                            game.getSoundPlayer().playSound(3);
                            backPressed();
                        } else if (startBtn == panel1) {
                            // A panel opens the confirm window only while the next level stays
                            // below the bike's limit. With a limit of 5, level 3 passes (4 < 5)
                            // but level 4 does not (5 < 5 is false), and the tap then does
                            // nothing, not even a sound.
                            if (BikeStats.stat1Level[Settings.currentBike] + 1 < BikeStats.stat1Limit[Settings.currentBike]) {
                                game.getSoundPlayer().playSound(3);
                                buy(panel1);
                                // Tutorial step one ends when panel1 opens the confirm window; the
                                // second overlay is aimed at the yes button.
                                if (tutFade1 != null) {
                                    main.removeChild(tutFade1);
                                    tutFade1 = null;
                                    tutFade2 = new TutorialFade2(confirm.yes);
                                    main.addChild(tutFade2);
                                }
                            }
                        } else if (startBtn == panel2) {
                            if (BikeStats.stat2Level[Settings.currentBike] + 1 < BikeStats.stat2Limit[Settings.currentBike]) {
                                game.getSoundPlayer().playSound(3);
                                buy(panel2);
                            }
                        } else if (startBtn == panel3) {
                            if (BikeStats.stat3Level[Settings.currentBike] + 1 < BikeStats.stat3Limit[Settings.currentBike]) {
                                game.getSoundPlayer().playSound(3);
                                buy(panel3);
                            }
                        } else if (startBtn == panel4) {
                            if (BikeStats.stat4Level[Settings.currentBike] + 1 < BikeStats.stat4Limit[Settings.currentBike]) {
                                game.getSoundPlayer().playSound(3);
                                buy(panel4);
                            }
                        }
                    }
                    startBtn = null;
                }
            }
        }
    }

    private void updateConfirm(float deltaTime) {
        // Input is ignored while the confirm window is still moving, so a tap cannot land on yes
        // or no mid-animation.
        if (!confirm.isMoving()) {
            if (Gdx.input.isTouched()) {
                renderer.cam.unproject(touchPoint.set(Gdx.input.getX(),
                        Gdx.input.getY(), 0));

                if (startBtn == null) {
                    if (confirm.yes.contains(touchPoint.x, touchPoint.y)) {
                        startBtn = confirm.yes;
                    } else if (confirm.no.contains(touchPoint.x, touchPoint.y)
                            && tutFade2 == null) {
                        startBtn = confirm.no;
                    }

                } else {
                    startBtn.contains(touchPoint.x, touchPoint.y);
                }

                touching = true;
            } else if (touching) {
                touching = false;
                if (startBtn != null
                        && startBtn.contains(touchPoint.x, touchPoint.y)) {
                    game.getSoundPlayer().playSound(3);
                    confirm.yes.unpress();
                    if (startBtn == confirm.yes) {
                        int cost;

                        // The cost is looked up before the money check; the final else serves
                        // panel4, matching the same fallback in buy.
                        if (currentBuy == panel1) {
                            cost = BikeStats.getUpgrade1Cost(Settings.currentBike);
                            panel1.updateInfo();
                            // The tutorial is marked complete as soon as yes is released for
                            // panel1, before the money check below decides whether the purchase
                            // goes through.
                            if (tutFade2 != null) {
                                main.removeChild(tutFade2);
                                tutFade2 = null;
                                Settings.completedShopTutorial = true;
                            }
                        } else if (currentBuy == panel2) {
                            cost = BikeStats.getUpgrade2Cost(Settings.currentBike);
                            panel2.updateInfo();
                        } else if (currentBuy == panel3) {
                            cost = BikeStats.getUpgrade3Cost(Settings.currentBike);
                            panel3.updateInfo();
                        } else {
                            cost = BikeStats.getUpgrade4Cost(Settings.currentBike);
                            panel4.updateInfo();
                        }

                        // Purchase succeeds when the balance covers the cost. For example, money
                        // 1500 and cost 1200 leave 300, the stat level rises by one and the panel
                        // refreshes; the analytics event carries the bike name and panel title,
                        // with the new level as its label.
                        if (cost <= Settings.money) {
                            game.getSoundPlayer().playSound(0);
                            Settings.money -= cost;
                            if (currentBuy == panel1) {
                                BikeStats.stat1Level[Settings.currentBike]++;
                                panel1.updateInfo();

                                game.getBase()
                                        .GoogleAnalyticsTrackEvent(
                                                "Store",
                                                "Vehicle "
                                                        + BikeStats.names[Settings.currentBike]
                                                        + " upgrade "
                                                        + panel1.getTitle(),
                                                ""
                                                        + BikeStats.stat1Level[Settings.currentBike],
                                                0);
                            } else if (currentBuy == panel2) {
                                BikeStats.stat2Level[Settings.currentBike]++;
                                panel2.updateInfo();

                                game.getBase()
                                        .GoogleAnalyticsTrackEvent(
                                                "Store",
                                                "Vehicle "
                                                        + BikeStats.names[Settings.currentBike]
                                                        + " upgrade "
                                                        + panel2.getTitle(),
                                                ""
                                                        + BikeStats.stat2Level[Settings.currentBike],
                                                0);
                            } else if (currentBuy == panel3) {
                                BikeStats.stat3Level[Settings.currentBike]++;
                                panel3.updateInfo();

                                game.getBase()
                                        .GoogleAnalyticsTrackEvent(
                                                "Store",
                                                "Vehicle "
                                                        + BikeStats.names[Settings.currentBike]
                                                        + " upgrade "
                                                        + panel3.getTitle(),
                                                ""
                                                        + BikeStats.stat3Level[Settings.currentBike],
                                                0);
                            } else if (currentBuy == panel4) {
                                BikeStats.stat4Level[Settings.currentBike]++;
                                panel4.updateInfo();

                                game.getBase()
                                        .GoogleAnalyticsTrackEvent(
                                                "Store",
                                                "Vehicle "
                                                        + BikeStats.names[Settings.currentBike]
                                                        + " upgrade "
                                                        + panel4.getTitle(),
                                                ""
                                                        + BikeStats.stat4Level[Settings.currentBike],
                                                0);
                            }
                            // Closing the window and fading out happen only on a successful
                            // purchase, which is also the only case that advances the quest event
                            // by one.
                            confirm.hide(this);
                            fade.fadeOut(this);
                            game.getBase().getGooglePlay()
                                    .incrementQuestEvent("QUEST_EVENT_ID_PLACEHOLDER",
                                            1);
                        } else {
                            game.getBase().GoogleAnalyticsTrackEvent("No More Coins", "Upgrade screen", "", 0);
                            coinScreen.show(true, "Upgrades");
                        }

                        // Repeats the achievement checks from the continue button after every yes,
                        // whether or not the purchase went through; exceptions are again caught
                        // and ignored.
                        if (game.getBase().getGooglePlay().isAvailable()) {
                            try {
                                if (game.getBase().getGooglePlay()
                                        .isSignedIn()) {
                                    for (int i = 0; i < BikeStats.stat1Level.length; i++) {
                                        if (BikeStats.stat1Level[i] >= 1
                                                && BikeStats.stat2Level[i] >= 1
                                                && BikeStats.stat3Level[i] >= 1
                                                && BikeStats.stat4Level[i] >= 1) {
                                            game.getBase().getGooglePlay()
                                                    .unlockAchievement("ACHIEVEMENT_ID_PLACEHOLDER_1");
                                        }
                                        if (BikeStats.stat1Level[i] >= 4
                                                && BikeStats.stat2Level[i] >= 4
                                                && BikeStats.stat3Level[i] >= 4
                                                && BikeStats.stat4Level[i] >= 4) {
                                            game.getBase().getGooglePlay()
                                                    .unlockAchievement("ACHIEVEMENT_ID_PLACEHOLDER_2");
                                        }
                                    }

                                    if (BikeStats.stat1Level[0] >= 9
                                            && BikeStats.stat2Level[0] >= 9
                                            && BikeStats.stat3Level[0] >= 9
                                            && BikeStats.stat4Level[0] >= 9) {
                                        game.getBase()
                                                .getGooglePlay()
                                                .unlockAchievement(
                                                        "ACHIEVEMENT_ID_PLACEHOLDER_3");
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    } else if (startBtn == confirm.no) {
                        confirm.no.unpress();
                        confirm.hide(this);
                        fade.fadeOut(this);
                    }
                }
                // Cleared on every release so the next touch starts a fresh selection.
                startBtn = null;
            }
        }
    }

    /**
     * Called from update only after the level-limit check passed. It records the target for
     * updateConfirm, opens the window with the fade, and copies the chosen panel's content into
     * the window, with any target other than panels 1 to 3 treated as panel4.
     */
    private void buy(Entity target) {
        currentBuy = target;
        confirm.show(this);
        fade.fadeIn(this);
        if (currentBuy == panel1) {
            confirm.setContent(panel1.getContent());
        } else if (currentBuy == panel2) {
            confirm.setContent(panel2.getContent());
        } else if (currentBuy == panel3) {
            confirm.setContent(panel3.getContent());
        } else {
            confirm.setContent(panel4.getContent());
        }

    }

    @Override
    public void present(float deltaTime) {
        // The whole screen is one entity tree, so rendering main draws every child.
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
     * Closes the topmost open layer first: the coin screen, then the confirm window, and only with
     * neither open does it go to the vehicle screen. The on-screen back button calls this same
     * method.
     */
    @Override
    public void backPressed() {
        if (coinScreen.visible) {
            coinScreen.hideMe();
        } else if (confirm.visible) {
            confirm.hide(this);
            fade.fadeOut(this);
        } else {
            game.setScreen(new VehicleScreen(game));
        }
    }

}
