/*
 * Runs the level picker: a swipeable carousel of level panels, a continue button, a more-coins
 * button, a confirm window for buying locked levels and a coin screen. update routes input like
 * the perk shop: to the coin screen while it is visible, to updateConfirm while the confirm window
 * is up, and otherwise to the buttons or the carousel. startPressed acts on the carousel's nearest
 * entry: it enters an unlocked level, offers a locked one for sale, or opens a link for the entry
 * past the levels. Buying in updateConfirm charges BikeStats.LEVEL_COST, marks the level unlocked
 * and moves on to the vehicle screen.
 */
package com.sytera.agr.screens;

import com.sytera.agr.Assets;
import com.sytera.agr.BikeStats;
import com.sytera.agr.Settings;
import com.sytera.agr.entities.Fade;
import com.sytera.agr.shop.Carousel;
import com.sytera.agr.shop.ConfirmWindow;
import com.sytera.agr.shop.LevelContent;
import com.sytera.agr.shop.LevelPanel;
import com.sytera.agr.shop.TopBar;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.renderer.BackgroundRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class LevelScreen extends Screen {

    // base
    private final Entity main = new Entity();
    /**
     * Its camera also unprojects touches into the coordinates the entities use.
     */
    private final BackgroundRenderer renderer = new BackgroundRenderer(
            Assets.backs.getTextureRegion("upgradeback"));
    private final Vector3 touchPoint = new Vector3();
    private final BaseButton coinBtn, levelBtn;
    private final ConfirmWindow confirm;
    private final Fade fade;
    private final TopBar topBar;
    /**
     * Five level panels plus an optional sixth advert panel; the array holds only five when that
     * sixth panel cannot be built.
     */
    private LevelPanel[] levels;
    /**
     * Purchase descriptions for the five levels, shown in the confirm window.
     */
    private final Entity[] content;
    private final Carousel carousel;
    private final CoinScreen coinScreen;

    public LevelScreen(final Game game) {
        super(game);

        game.getBase().sendScreenView("Level select");

        // Moves and shows the banner advert; the button row below is raised by the advert height
        // to stay clear of it.
        game.getBase().moveAdvertHorizontally(1);
        game.getBase().moveAdvertVertically(2);
        game.getBase().showAdvert();
        // add base buttons
        coinBtn = new BaseButton(Assets.shop.getTextureRegion("a-button-morecoins"),
                Assets.shop.getTextureRegion("a-button-morecoins-press"));
        levelBtn = new BaseButton(Assets.shop.getTextureRegion("button-continue"),
                Assets.shop.getTextureRegion("button-continue-press"));
        topBar = new TopBar("select level", renderer, game,
                this);

        main.addChild(coinBtn);
        main.addChild(levelBtn);

        // With the origin at the screen centre, this centres the coin button on the bottom edge
        // above the advert, with the continue button to its right.
        coinBtn.setPosition(-coinBtn.getWidth() / 2,
                -Game.getScreenHeight() / 2 + game.getBase().getAdvertHeight());
        levelBtn.setPosition(coinBtn.getX() + coinBtn.getWidth() + 14,
                coinBtn.getY());

        // The sixth panel is built first so that, if it throws, the array can be swapped for a
        // five-slot one before the level panels are filled in.
        levels = new LevelPanel[6];

        try {
            levels[5] = new LevelPanel(5, game);
        } catch (Exception e) {
            e.printStackTrace();
            levels = new LevelPanel[5];
        }

        try {
            levels[0] = new LevelPanel(0, game);
            levels[1] = new LevelPanel(1, game);
            levels[2] = new LevelPanel(2, game);
            levels[3] = new LevelPanel(3, game);
            levels[4] = new LevelPanel(4, game);

        } catch (Exception e) {
            e.printStackTrace();
        }

        content = new Entity[5];

        content[0] = new LevelContent(0);
        content[1] = new LevelContent(1);
        content[2] = new LevelContent(2);
        content[3] = new LevelContent(3);
        content[4] = new LevelContent(4);

        // Centred horizontally with its top edge on the top of the screen, drawn at 60 percent
        // opacity.
        AVSprite light = new AVSprite(Assets.shop.getTextureRegion("light"));
        main.addChild(light);
        light.setAlpha(0.6f);
        light.setPosition(-light.getWidth() / 2, Game.getScreenHeight() / 2
                - light.getHeight());

        // The carousel is given the first panel's width and starts turned to the last chosen
        // level.
        carousel = new Carousel(levels, levels[0].getWidth());
        carousel.setPosition(0, -60);
        main.addChild(carousel);
        carousel.turnTo(Settings.level);

        confirm = new ConfirmWindow();

        main.addChild(topBar);
        fade = new Fade();
        main.addChild(fade);
        main.addChild(confirm);

        coinScreen = new CoinScreen(game, this, renderer.cam,
                fade, topBar);
        topBar.setCoinScreen(coinScreen);
        main.addChild(coinScreen);

    }

    /**
     * True while the previous frame was touched; the first untouched frame with this set is
     * handled as the release.
     */
    private boolean touching;
    /**
     * Element the current touch began on: a button, the carousel, or null; cleared on every
     * release.
     */
    private Entity startBtn;

    @Override
    public void update(final float deltaTime) {

        if (coinScreen.visible == true) {
            topBar.updateText();
            coinScreen.update(deltaTime);

        } else {
            topBar.update(deltaTime);
            if (confirm.visible == true) {
                updateConfirm(deltaTime);
            } else {

                // Buttons get the touch first; a fresh touch that hits neither is handed to the
                // carousel, which records where it started.
                if (Gdx.input.isTouched()) {
                    renderer.cam.unproject(
                            touchPoint.set(Gdx.input.getX(), Gdx.input.getY(),
                                    0));

                    if (startBtn == null) {

                        if (levelBtn.contains(touchPoint.x, touchPoint.y)) {
                            startBtn = levelBtn;

                        } else if (coinBtn.contains(touchPoint.x,
                                touchPoint.y)) {
                            startBtn = coinBtn;
                        }
                    }
                    if (touching == false && startBtn == null) {
                        startBtn = carousel;
                        carousel.setStart(touchPoint.x, touchPoint.y);
                    }
                    touching = true;

                    // Each touched frame, the carousel follows the current point, while a chosen
                    // button is only tested against it.
                    if (startBtn == carousel) {
                        carousel.setMove(touchPoint.x, touchPoint.y);
                    } else if (startBtn != null) {
                        startBtn.contains(touchPoint.x, touchPoint.y);
                    }
                } else if (touching) {
                    touching = false;
                    if (startBtn != null) {
                        if (startBtn.contains(touchPoint.x, touchPoint.y)) {
                            if (startBtn == levelBtn) {

                                levelBtn.unpress();

                                startPressed();

                                game.getSoundPlayer().playSound(3);
                            } else if (startBtn == coinBtn) {

                                coinBtn.unpress();
                                game.getBase().GoogleAnalyticsTrackEvent(
                                        "more coins clicked", "level screen",
                                        "", 0);

                                coinScreen.show(false, "");
                            }
                        }
                    }
                    // setEnd decides whether this release selects the nearest entry; when it
                    // returns true, the entry is started just like with the continue button.
                    if (startBtn == carousel) {
                        if (carousel.setEnd(touchPoint.x, touchPoint.y)) {
                            startPressed();
                            game.getSoundPlayer().playSound(3);
                        }
                    }
                    startBtn = null;
                }
                // Runs every frame outside the overlays, whether or not a touch is active.
                carousel.update(deltaTime);

            }
        }

    }

    /**
     * Indices inside Settings.unlockedLevel are levels: an unlocked one becomes Settings.level and
     * switches to the vehicle screen, and a locked one opens the purchase prompt.
     */
    private void startPressed() {
        if (carousel.getNearest() < Settings.unlockedLevel.length) {
            if (Settings.unlockedLevel[carousel.getNearest()]) {
                Settings.level = carousel.getNearest();
                game.setScreen(new VehicleScreen(game));

                // When signed in, choosing level 1, 2, 3 or 4 unlocks one achievement each, and
                // level 0 unlocks none; errors from the service are ignored.
                if (game.getBase().getGooglePlay()
                        .isAvailable()) {
                    try {
                        if (game.getBase().getGooglePlay()
                                .isSignedIn()) {
                            if (carousel.getNearest() == 1) {
                                game.getBase()
                                        .getGooglePlay()
                                        .unlockAchievement("CgkIk4aZwfgSEAIQGA");
                            }
                            if (carousel.getNearest() == 2) {
                                game.getBase()
                                        .getGooglePlay()
                                        .unlockAchievement("CgkIk4aZwfgSEAIQFw");
                            }
                            if (carousel.getNearest() == 3) {
                                game.getBase()
                                        .getGooglePlay()
                                        .unlockAchievement("CgkIk4aZwfgSEAIQGQ");
                            }
                            if (carousel.getNearest() == 4) {
                                game.getBase()
                                        .getGooglePlay()
                                        .unlockAchievement("CgkIk4aZwfgSEAIQFg");
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                tryToBuyLevel(carousel.getNearest());
            }
        } else {
            // the last carousel entry is an advert panel that opens a link
            try {
                game.getBase().openLink(levels[5].getLink(),
                        levels[5].getSlot());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the confirm window over the dimming fade, showing the content for that level, with the
     * index taken modulo 5 to stay inside content.
     */
    private void tryToBuyLevel(int nearest) {

        confirm.show(this);
        fade.fadeIn(this);
        confirm.setContent(content[nearest % 5]);

    }

    /**
     * Yes/no handling as in update, sharing touching and startBtn with it.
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

                        // Price and unlock both use nearest % 5. Example: nearest 2, LEVEL_COST[2]
                        // of 500 and 800 coins leave 300, unlock level 2, select it and open the
                        // vehicle screen.
                        if (Settings.money >= BikeStats.LEVEL_COST[carousel
                                .getNearest() % 5]) {
                            Settings.money -= BikeStats.LEVEL_COST[carousel
                                    .getNearest() % 5];
                            Settings.unlockedLevel[carousel.getNearest() % 5] = true;
                            Settings.level = carousel.getNearest() % 5;
                            game.setScreen(new VehicleScreen(game));
                            if (game.getBase().getGooglePlay()
                                    .isAvailable()) {
                                try {
                                    if (game.getBase().getGooglePlay()
                                            .isSignedIn()) {
                                        if (carousel.getNearest() == 1) {
                                            game.getBase()
                                                    .getGooglePlay()
                                                    .unlockAchievement(
                                                            "CgkIk4aZwfgSEAIQGA");
                                        }
                                        if (carousel.getNearest() == 2) {
                                            game.getBase()
                                                    .getGooglePlay()
                                                    .unlockAchievement(
                                                            "CgkIk4aZwfgSEAIQFw");
                                        }
                                        if (carousel.getNearest() == 3) {
                                            game.getBase()
                                                    .getGooglePlay()
                                                    .unlockAchievement(
                                                            "CgkIk4aZwfgSEAIQGQ");
                                        }
                                        if (carousel.getNearest() == 4) {
                                            game.getBase()
                                                    .getGooglePlay()
                                                    .unlockAchievement(
                                                            "CgkIk4aZwfgSEAIQFg");
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            // With too few coins, the confirm window stays open and the coin
                            // screen is shown over it.
                            game.getBase().GoogleAnalyticsTrackEvent(
                                    "No More Coins", "Level screen", "", 0);
                            coinScreen.show(true, "Levels");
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
     * Back closes the coin screen or the confirm window first; with neither open, it stores the
     * nearest level as Settings.level and then calls showAVAppStore.
     */
    @Override
    public void backPressed() {

        if (coinScreen.visible == true) {
            coinScreen.hideMe();
        } else if (confirm.visible) {
            confirm.hide(this);
            fade.fadeOut(this);
        } else {

            Settings.level = carousel.getNearest() % 5;

            game.getBase().showAVAppStore();

        }
    }

}
