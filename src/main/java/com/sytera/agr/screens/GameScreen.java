/*
 * Runs one ride on the current level. The constructor builds the level, HUD, scrolling backdrop,
 * fades and the pause, finish and rating overlays. Each update call then takes exactly one path,
 * in fixed priority: perk-prompt input, the two rating dialogs, intro title, tutorial, finished
 * results, pause menu or live play. present draws the matching overlay. During live play, once the
 * bike has died or has been out of fuel past a time limit, it captures a screenshot, reports stats
 * and slides the finish panel in. Buttons act on release, and only if the touch is still inside
 * the button first pressed. Pause, unpause and pickups run as transitions queued with
 * addTransition.
 */
package com.sytera.agr.screens;

import com.sytera.agr.AdColonyInterface;
import com.sytera.agr.Assets;
import com.sytera.agr.BikeInterface;
import com.sytera.agr.BikeStats;
import com.sytera.agr.Controller;
import com.sytera.agr.Settings;
import com.sytera.agr.entities.CoinParticle;
import com.sytera.agr.entities.Fade;
import com.sytera.agr.entities.FadeFull;
import com.sytera.agr.entities.FinishScreen;
import com.sytera.agr.entities.FuelParticle;
import com.sytera.agr.entities.HUD;
import com.sytera.agr.entities.IntroBit;
import com.sytera.agr.entities.PauseScreen;
import com.sytera.agr.entities.Rate2;
import com.sytera.agr.entities.RateScreen;
import com.sytera.agr.entities.TutorialBit;
import com.sytera.agr.physics.Level;
import com.sytera.agr.shop.TutorialFade3;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.Layer;
import com.sytera.gdxutils.transitions.CodeOnEndOfTransition;
import com.sytera.gdxutils.transitions.DelayedCode;
import com.sytera.gdxutils.transitions.MoveTransition;
import com.sytera.gdxutils.transitions.eases.BounceEase;
import com.sytera.gdxutils.transitions.eases.Ease;
import com.sytera.gdxutils.transitions.eases.ExpoEase;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.math.Point;
import com.sytera.sound.SoundPlayer;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GameScreen extends Screen
{
    /**
     * Seconds the bike may sit at zero fuel before the run ends; compared each frame against
     * fuelTime.
     */
    private static final float FUEL_ROLL_TIME = BikeStats.FUEL_ROLL_TIME;
    /**
     * Raised by every constructor call, so it counts each screen built in this process, including
     * pause-menu restarts.
     */
    public static int gameRuns = 0;
    /**
     * Set at once by pauseGame and cleared only by the delayed code in unPause. While true, update
     * handles the pause buttons and present draws pauseScreen.
     */
    private boolean paused = false;

    /**
     * Owns the camera used to unproject every touch, and takes the end-of-run screenshot.
     */
    private final GameRenderer renderer;
    private final PauseScreen pauseScreen;
    private final Entity main;
    private final Entity paralax;
    private final Level level;
    private final HUD hud;
    /**
     * Set when the screenshot attempt resolves. From then on update only drives the finish-screen
     * buttons and present draws finishScreen, even if paused is also true.
     */
    private boolean finished = false;

    private final Rate2 rate2;
    private final RateScreen rateScreen;


    private final FinishScreen finishScreen;

    /**
     * Two-step latch. takenShot is set on the first frame the run-ending condition holds, when the
     * screenshot is requested. shownShot is set once the finish panel has been prepared, so the
     * end-of-run reporting happens once per screen.
     */
    private boolean takenShot;
    private boolean shownShot;
    /**
     * Seconds fuel has stayed at or below zero; reset to 0 on any frame with fuel above zero.
     */
    private float fuelTime = 0;

    /**
     * Width of the parallax texture, used both to tile the three copies and to wrap the scroll
     * offset.
     */
    private final int pWidth;

    /**
     * True only while the intro shown on a first open is up; cleared by the first tap.
     */
    private boolean showingTitle = false;
    private IntroBit introBit;
    private boolean showingInstructions;
    private TutorialBit tutorialBit;
    /**
     * Quests finished mid-run, keyed by name, so a repeated name overwrites the earlier
     * description. Drained when the upgrade button is released on the finish screen.
     */
    private Map<String, String> questQueue = new HashMap<String, String>();
    /**
     * Created only on level 4 with quality above LOW and null otherwise; update checks flash for
     * null before blinking both sprites.
     */
    private AVSprite flash;
    private AVSprite flash2;
    /**
     * Running clock that only drives the red-light blink.
     */
    private float time;
    private final FadeFull fade2;
    /**
     * When true, releases on perk buttons in processInput are ignored.
     */
    private final boolean firstOpen;
    /**
     * Prompt placed over the HUD. While it is visible and the game is not paused, update only
     * reads input and does not step the level.
     */
    private final TutorialFade3 perk;
    /**
     * Dimming layer faded in behind the pause menu and faded out on unpause or when a perk is
     * used.
     */
    private final Fade fade;

    /**
     * The restartSound flag is false for the pause-menu restart, so the sound loop and music
     * already playing carry on instead of being started again.
     */
    public GameScreen(Game game, boolean firstOpen, boolean restartSound)
    {
        super(game);
        gameRuns++;

        if (restartSound)
        {
            game.getSoundPlayer().startLoop(9);
            game.getSoundPlayer().startBGM(1);
        }

        // Passed to the renderer as the overlay while neither paused nor finished.
        empty = new Layer();
        // Baseline for coins earned this run: the end-of-run code and achievements use
        // Settings.money minus this value.
        startCoins = Settings.money;

        // One slot per pointer index 0 to 4, matching the five pointers scanned in processInput.
        touchings = new boolean[5];
        startBtns = new AVSprite[5];
        touchPoints = new Vector3[5];
        for (int i = 0; i < touchPoints.length; i++)
        {
            touchPoints[i] = new Vector3();
        }

        // Screen-view name by level index; any index outside 0 to 4 sends nothing.
        switch (Settings.level)
        {

            case 0:
                game.getBase().sendScreenView("Game Screen:Countryside");
                break;
            case 1:
                game.getBase().sendScreenView("Game Screen:Arctic");
                break;
            case 2:
                game.getBase().sendScreenView("Game Screen:Mountains");
                break;
            case 3:
                game.getBase().sendScreenView("Game Screen:Volcano");
                break;
            case 4:
                game.getBase().sendScreenView("Game Screen:City");
                break;
            default:
                break;

        }

        game.getBase().hideAdvert();


        // The HUD gets the stored best for this level. Its flag is the same condition that hides
        // the perk prompt further down.
        hud = new HUD(this, Settings.bestDistance[Settings.level], Settings.usedPerk || (firstOpen));
        finishScreen = new FinishScreen(this, game.getBase().getAdvertHeight());

        pauseScreen = new PauseScreen(game);

        touchPoint = new Vector3();

        renderer = new GameRenderer();

        // The level shares the renderer's camera and shader, and gets the HUD and stored best
        // distance.
        level = new Level(this, game.getSoundPlayer(), hud, renderer.cam, renderer.getShader(), Settings.bestDistance[Settings.level]);

        main = new Entity();
        paralax = new Entity();

        // Backdrop image taken from the current level's asset set.
        final AVTextureRegion pa = Assets.back[Settings.level].getTextureRegion("paralax");

        // Both rating dialogs start hidden and are not yet attached; showRate adds them to
        // finishScreen later.
        rate2 = new Rate2(renderer.cam, game);
        rate2.visible = false;
        rateScreen = new RateScreen(renderer.cam, game, rate2);
        rateScreen.visible = false;

        pWidth = pa.getRegionWidth();

        // With quality above LOW, three copies are laid side by side at x = 0, pWidth and 2 *
        // pWidth. For example, a width of 1024 gives 0, 1024 and 2048, which with the wrap in
        // update keeps the strip covered. Level 4 sits at y 0, the others at -100.
        if (Settings.quality != Settings.Quality.LOW)
        {
            for (int i = 0; i < 3; i++)
            {
                final AVSprite p = new AVSprite(pa);
                if (Settings.level == 4)
                {
                    p.setPosition(pWidth * i, 0);
                } else
                {
                    p.setPosition(pWidth * i, -100);
                }
                paralax.addChild(p);
            }

            // The two red lights are children of the backdrop, so they scroll with it.
            if (Settings.level == 4)
            {
                flash = new AVSprite(Assets.back[4].getTextureRegion("redlight"));
                flash.setPosition(318, 410);
                paralax.addChild(flash);
                flash2 = new AVSprite(Assets.back[4].getTextureRegion("redlight"));
                flash2.setPosition(1342, 410);
                paralax.addChild(flash2);
            }
        }

        level.getBack().addChild(paralax);

        main.addChild(level);

        // Steps the level by zero time, with the same false flag the title and tutorial modes
        // pass, before any frame is shown.
        level.update(0, false);

        main.addChild(hud);

        fade = new Fade();
        main.addChild(fade);
        fade.visible = false;

        // Starts fully visible and fades out to reveal the scene; slideInFinish fades it back in
        // at the end of the run.
        fade2 = new FadeFull();
        fade2.visible = true;
        main.addChild(fade2);
        fade2.fadeOut(this);


        this.firstOpen = firstOpen;

        // First open: the intro is shown and the HUD and its perks are hidden until the player
        // taps.
        if (firstOpen)
        {
            showingTitle = true;
            hud.visible = false;
            hud.hidePerks();

            introBit = new IntroBit(this);
            main.addChild(introBit);
        }

        // The prompt is shown only when no perk has been used yet and this is not a first open.
        perk = new TutorialFade3(new Point(0, 110));
        hud.addChild(perk);
        if (Settings.usedPerk || firstOpen)
        {
            perk.visible = false;
        }
    }

    /**
     * Raises the baseline so that v coins are not counted as earned. For example, start 100,
     * addStartCoins(20), final money 150 gives 30 earned.
     */
    public void addStartCoins(int v)
    {
        startCoins += v;
    }

    private int startCoins;

    /**
     * Default entry: starts the sound loop and music.
     */
    public GameScreen(Game game, boolean firstOpen)
    {
        this(game, firstOpen, true);
    }

    private final Layer empty;

    /**
     * Single touch position shared by the finish and pause buttons and by the go, back and pause
     * hit tests in processInput; it keeps the last held position for the release test.
     */
    private final Vector3 touchPoint;
    /**
     * Per-pointer last position, so a perk release is tested where that pointer was, not where
     * another finger is.
     */
    private final Vector3[] touchPoints;
    /**
     * Whether pointer i was down on the previous processInput call; a true-to-false change is a
     * release.
     */
    private final boolean[] touchings;
    /**
     * Perk button first pressed by pointer i, or null.
     */
    private final AVSprite[] startBtns;
    /**
     * Whether the single-touch menus saw a touch last frame.
     */
    private boolean touching;

    /**
     * Finish or pause button hit when the current touch began; null when none was hit or nothing
     * is held.
     */
    private Entity startBtn;

    @Override
    public void update(float deltaTime)
    {

        // The chain is exclusive, so the order sets priority: perk prompt, then rateScreen, then
        // rate2, then title and tutorial. Pause and finish are checked only after those. If
        // processInput opens the pause menu here, paused becomes true and later frames skip this
        // branch.
        if (perk.visible && !paused)
        {
            processInput();
        } else if (rateScreen.visible)
        {
            rateScreen.update(deltaTime);
        } else if (rate2.visible)
        {
            rate2.update(deltaTime);
        } else if (showingTitle)
        {
            // Step clamped to 0.05 s. A 0.2 s hitch becomes a 0.05 s step, so the intro scene
            // never makes a large jump.
            float f = deltaTime;

            if (f > 0.05)
            {
                f = 0.05f;
            }
            level.update(f, false);

            // The first tap swaps the intro for the tutorial overlay and shows the HUD. The next
            // tap, in the tutorial branch, starts live play.
            if (Gdx.input.justTouched())
            {
                main.removeChild(introBit);
                showingTitle = false;
                hud.visible = true;
                tutorialBit = new TutorialBit(this);
                main.addChild(tutorialBit);
                showingInstructions = true;
            }

        } else if (showingInstructions)
        {
            // Same 0.05 s clamp as the title branch.
            float f = deltaTime;

            if (f > 0.05)
            {
                f = 0.05f;
            }
            level.update(f, false);
            if (Gdx.input.justTouched())
            {
                main.removeChild(tutorialBit);
                showingInstructions = false;
            }
        } else
        {
            // d becomes the largest even whole number not above time, so time - d repeats through
            // [0, 2). In the first second of each cycle alpha equals time - d: time 4.25 gives d 4
            // and alpha 0.25. After that the other branch applies.
            if (flash != null)
            {
                time += deltaTime;
                int d = (int) time;
                d /= 2;
                d *= 2;
                if (time - d > 1)
                {
                    flash.setAlpha(1 - (time - d));
                    flash2.setAlpha(1 - (time - d));
                } else
                {
                    flash.setAlpha(time - d);
                    flash2.setAlpha(time - d);
                }
            }

            hud.setDirection(level.getDirection());

            // The backdrop moves at a quarter of the level's offset, divided by its scale. Java's
            // % keeps the sign of the left side. For example, level.x -5000 with scale 1 gives
            // -1250, and % 1024 gives -226, so the offset stays inside one texture width.
            paralax.x = level.x / level.scaleX / 4;
            paralax.x %= pWidth;

            // Controller buttons are read only when the base implements BikeInterface and returns
            // a controller. In live play they are set before the level steps, and processInput
            // afterwards sets controls to 0 when no key or touch is pressed.
            if (game.getBase() instanceof BikeInterface)
            {
                Controller controller = ((BikeInterface) game.getBase()).getMogaController();
                if (controller != null)
                {
                    if (controller.isButtonPressed(Controller.Button.BUTTON_A))
                        level.setControls(1);
                    else if (controller.isButtonPressed(Controller.Button.BUTTON_B))
                        level.setControls(-1);
                }

            }

            // After the run ends the level keeps stepping with controls at 0 while the finish
            // buttons take touches.
            if (finished)
            {
                level.setControls(0);
                level.update(deltaTime, true);
                if (Gdx.input.isTouched())
                {
                    touching = true;
                    renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

                    // The button is chosen once, at the start of the touch; the if-chain order
                    // decides which wins where buttons overlap.
                    if (startBtn == null)
                    {
                        if (finishScreen.upgrade.contains(touchPoint.x, touchPoint.y))
                        {
                            startBtn = finishScreen.upgrade;
                        } else if (finishScreen.ach.contains(touchPoint.x, touchPoint.y))
                        {
                            startBtn = finishScreen.ach;
                        } else if (finishScreen.lb.contains(touchPoint.x, touchPoint.y))
                        {
                            startBtn = finishScreen.lb;
                        } else if (finishScreen.ad != null && finishScreen.ad.contains(touchPoint.x, touchPoint.y))
                        {
                            startBtn = finishScreen.ad;
                        } else if (finishScreen.plus50.contains(touchPoint.x, touchPoint.y))
                        {
                            startBtn = finishScreen.plus50;
                        }
                    } else
                    {
                        startBtn.contains(touchPoint.x, touchPoint.y);
                    }
                } else if (touching)
                {
                    touching = false;

                    if (startBtn != null && startBtn.contains(touchPoint.x, touchPoint.y))
                    {

                        game.getSoundPlayer().playSound(3);
                        // If TestToShowInterstitial returns true the rating dialog has opened and
                        // the screen stays. Otherwise queued quests get reward screens first, and
                        // only with an empty queue does it go to VehicleScreen.
                        if (startBtn == finishScreen.upgrade)
                        {
                            saveImage();


                            if (!TestToShowInterstitial())
                            {
                                if (!questQueue.isEmpty())
                                {
                                    // Screens are pushed in HashMap iteration order, not the order
                                    // the quests were queued.
                                    final Set<String> keys = questQueue.keySet();
                                    for (Iterator<String> i = keys.iterator(); i.hasNext(); )
                                    {
                                        String key = i.next();

                                        game.pushScreen(new QuestRewardScreen(game, key, questQueue.get(key), this));
                                    }
                                    questQueue.clear();
                                } else
                                {
                                    game.setScreen(new VehicleScreen(game));
                                    game.getSoundPlayer().endLoop(9);
                                    game.getSoundPlayer().startBGM(0);
                                }
                            }

                            finishScreen.upgrade.unpress();

                        } else if (startBtn == finishScreen.ach)
                        {

                            // When not signed in, the press starts sign-in instead of opening the
                            // list; any exception is swallowed so the finish screen keeps running.
                            if (game.getBase().getGooglePlay().isAvailable())
                            {
                                try
                                {

                                    if (game.getBase().getGooglePlay().isSignedIn())
                                    {
                                        game.getBase().getGooglePlay().showAchievements();
                                    } else
                                    {
                                        game.getBase().getGooglePlay().signIn();
                                    }
                                } catch (final Exception e)
                                {
                                }
                            }
                            finishScreen.ach.unpress();
                        } else if (startBtn == finishScreen.lb)
                        {

                            if (game.getBase().getGooglePlay().isAvailable())
                            {
                                try
                                {
                                    if (game.getBase().getGooglePlay().isSignedIn())
                                    {
                                        game.getBase().getGooglePlay().showLeaderboards();
                                    } else
                                    {
                                        game.getBase().getGooglePlay().signIn();
                                    }
                                } catch (final Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            finishScreen.lb.unpress();
                        } else if (startBtn == finishScreen.plus50)
                        {
                            ((AdColonyInterface) game.getBase()).showAdColonyVideo("plus50");
                            finishScreen.plus50.visible = false;
                        } else if (finishScreen.ad != null && startBtn == finishScreen.ad)
                        {
                            game.getBase().openLink(finishScreen.ad.getSlot().adurl, finishScreen.ad.getSlot().slotid);
                        }
                    }

                    // Cleared after every release, whether or not an action ran, so the next touch
                    // picks its button afresh.
                    startBtn = null;
                }
            } else if (!paused)
            {

                // The HUD is fed fuel, distance and speed before the level steps, so it shows
                // values from the end of the previous step.
                hud.update(deltaTime);
                hud.setFuel(level.getBike().getFuel());
                hud.setDistance(level.getDistance(), game.getSoundPlayer());
                // Velocity mapped onto a 0 to 22.4 range: 32 * 0.7 at max velocity, 11.2 at half.
                final float vel = level.getBike().getVelocity() * 32 / level.getBike().getMaxVel() * 0.7f;
                hud.setSpeed(vel, game.getSoundPlayer());

                level.update(deltaTime, true);
                // With AUTOPLAY the bike's suggested controls replace all player input, including
                // the pause button.
                if (BikeStats.AUTOPLAY)
                {
                    level.setControls(level.getBike().getSuggestedControls());
                } else
                {
                    processInput();
                }

                // Time without fuel builds up frame by frame, for example 0.016 s per frame at 60
                // fps, and any refuel resets it.
                if (level.getBike().getFuel() <= 0)
                {
                    fuelTime += deltaTime;
                } else
                {
                    fuelTime = 0;
                }
                if ((level.getBikeHasDied() || fuelTime > FUEL_ROLL_TIME))
                {
                    // Runs once: stores a higher best for this level before the screenshot is
                    // requested.
                    if (!takenShot)
                    {
                        takenShot = true;
                        if (hud.getBest() > Settings.bestDistance[Settings.level])
                        {
                            Settings.bestDistance[Settings.level] = hud.getBest();
                        }
                        renderer.takeScreenShot();
                    }
                }

                if (takenShot && !shownShot)
                {
                    // Polled every frame. A null result with no exception means wait. Either a
                    // texture or an exception ends the run, so a failed capture still reaches the
                    // finish screen, just without a thumbnail.
                    TextureRegion sc = null;
                    boolean err = false;
                    try
                    {
                        sc = renderer.getScreenShot();
                    } catch (final Exception e)
                    {
                        err = true;
                    }
                    if (sc != null || err)
                    {
                        finished = true;

                        // Quest-event increments with ids fixed in the code: farthest distance,
                        // flips, one per run and coins earned. The first is sent only when the
                        // farthest distance reaches the stored best.
                        if (hud.getFarthest() >= Settings.bestDistance[Settings.level])
                        {
                            game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQIA", (int) hud.getFarthest());
                        }
                        game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQHA", (int) hud.getFarthest());
                        game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQHg", level.getBike().getBackFlipCount() + level.getBike().getFrontFlipCount());
                        game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQIg", 1);
                        game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQHw", Settings.money - startCoins);

                        game.getSoundPlayer().endLoop(9);

                        // Level-end screen views are sent for levels 0 to 3; other indexes send
                        // none.
                        switch (Settings.level)
                        {
                            case 0:
                                game.getBase().sendScreenView("LevelEnd:Countryside");
                                break;
                            case 1:
                                game.getBase().sendScreenView("LevelEnd:Arctic");
                                break;
                            case 2:
                                game.getBase().sendScreenView("LevelEnd:Mountains");
                                break;
                            case 3:
                                game.getBase().sendScreenView("LevelEnd:Volcano");
                                break;

                        }

                        String[] names = {"Countryside", "Arctic", "Mountains", "Volcano", "City"};
                        // The cast binds before the division, so the distance is rounded down to
                        // whole hundreds: 1234.7 becomes 1234, then 12, then 1200. The names array
                        // has five entries, so a level index above 4 would throw here.
                        game.getBase().GoogleAnalyticsTrackEvent("level complete", "level " + names[Settings.level], ((int) hud.getFarthest() / 100 * 100) + "", 0);

                        // Sent only while no perk has ever been used. The cause is chosen by the
                        // fuel level at the moment the run ended.
                        if (!Settings.usedPerk)
                        {
                            if (level.getBike().getFuel() <= 0)
                            {
                                game.getBase().GoogleAnalyticsTrackEvent("tutorial complete", "out of fuel", "", 0);
                            } else
                            {
                                game.getBase().GoogleAnalyticsTrackEvent("tutorial complete", "crashed", "", 0);
                            }
                        }

                        // Leaderboard and achievement reporting happens before the panel slides
                        // in. The advert is then repositioned and shown over the results.
                        checkDistanceToSubmit();

                        slideInFinish();

                        game.getBase().moveAdvertHorizontally(1);
                        game.getBase().moveAdvertVertically(2);
                        game.getBase().showAdvert();

                        shownShot = true;
                        final int coinsEarned = Settings.money - startCoins;

                        final int airTime = hud.getTotalAirCoins();
                        final int flipScore = hud.getTotalFlipScore();
                        final int wheelieScore = hud.getTotalWheelieScore();
                        final int stoppieScore = hud.getTotalStoppieScore();
                        final int extra = 0;

                        // count crashed and completed runs
                        if (level.getBikeHasDied())
                        {
                            game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQKA", 1);
                        } else
                        {
                            game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQKQ", 1);
                        }

                        // A run counts as completed when the bike did not die, so running out of
                        // fuel counts as completed. The score is coins plus air coins plus extra
                        // plus distance, truncated: 120 + 30 + 0 + 850.6 gives 1000.
                        finishScreen.setValues(!level.getBikeHasDied(), coinsEarned, airTime, flipScore, wheelieScore,
                                stoppieScore, (int) (coinsEarned + airTime + extra + level.getDistance()),
                                (int) hud.getFarthest(), hud.getGoalsCompleted(), game.getSoundPlayer(), game);

                        // Final copy so the anonymous class below can read the screenshot.
                        final TextureRegion sc2 = sc;

                        // After 0.2 s, and only if a screenshot exists, a thumbnail is added to
                        // the finish panel: a panel sprite, with a 200 by 200 crop of the shot on
                        // top, flipped vertically and scaled to 0.65.
                        final CodeOnEndOfTransition cd = new CodeOnEndOfTransition(new DelayedCode()
                        {
                            @Override
                            public void codeToRun()
                            {
                                if (sc2 != null)
                                {
                                    final Entity sc = new Entity();
                                    sc.setScale(0.65f, 0.65f);
                                    AVSprite ba = new AVSprite(Assets.hud.getTextureRegion("panel"));
                                    ba.setPosition(-ba.getWidth() / 2, -ba.getHeight() / 2);
                                    sc.addChild(ba);
                                    Point off = level.getBike().getRotatedOffset();
                                    // The crop is centred horizontally on GRAN_OFFSET plus the
                                    // bike's rotated offset, and vertically spans 150 to 350
                                    // shifted by the offset's y.
                                    TextureRegion n = new TextureRegion(sc2.getTexture(), (int) (BikeStats.GRAN_OFFSET - 100 + off.x), (int) (150 + off.y), 200, 200);
                                    final AVSprite s = new AVSprite(n);
                                    s.setScaleY(-1);
                                    s.setPosition(-s.getWidth() / 2, s.getHeight() / 2);
                                    sc.addChild(s);
                                    sc.setPosition(finishScreen.back.getX() + 135, finishScreen.back.getY() + 220);
                                    finishScreen.addChild(sc);
                                }

                            }
                        });
                        cd.setDuration(0.2f);
                        addTransition(cd);


                    }
                }
            } else
            {
                //check for touches on the pause buttons.
                if (Gdx.input.isTouched())
                {
                    touching = true;
                    renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

                    if (startBtn == null)
                    {
                        if (pauseScreen.resume.contains(touchPoint.x, touchPoint.y))
                        {
                            startBtn = pauseScreen.resume;
                        } else if (pauseScreen.restart.contains(touchPoint.x, touchPoint.y))
                        {
                            startBtn = pauseScreen.restart;
                        } else if (pauseScreen.exit.contains(touchPoint.x, touchPoint.y))
                        {
                            startBtn = pauseScreen.exit;
                        } else if (pauseScreen.leftAd != null && pauseScreen.leftAd.contains(touchPoint.x, touchPoint.y))
                        {
                            startBtn = pauseScreen.leftAd;
                        } else if (pauseScreen.rightAd != null && pauseScreen.rightAd.contains(touchPoint.x, touchPoint.y))
                        {
                            startBtn = pauseScreen.rightAd;
                        }
                    } else
                    {
                        startBtn.contains(touchPoint.x, touchPoint.y);
                    }
                } else if (touching)
                {
                    touching = false;

                    if (startBtn != null && startBtn.contains(touchPoint.x, touchPoint.y))
                    {

                        game.getSoundPlayer().playSound(3);
                        if (startBtn == pauseScreen.resume)
                        {
                            unPause();
                        } else if (startBtn == pauseScreen.restart)
                        {
                            // Restart keeps a higher best first, then builds a fresh screen with
                            // no intro and without restarting sound.
                            if (hud.getBest() > Settings.bestDistance[Settings.level])
                            {
                                Settings.bestDistance[Settings.level] = hud.getBest();
                            }

                            game.setScreen(new GameScreen(game, false, false));
                        } else if (startBtn == pauseScreen.exit)
                        {
                            // Exit keeps a higher best, stops the sound loop and switches the
                            // music before leaving.
                            if (hud.getBest() > Settings.bestDistance[Settings.level])
                            {
                                Settings.bestDistance[Settings.level] = hud.getBest();
                            }
                            game.getSoundPlayer().endLoop(9);
                            game.setScreen(new VehicleUpgradeScreen(game));
                            game.getSoundPlayer().startBGM(0);
                        } else if (startBtn == pauseScreen.leftAd)
                        {
                            game.getBase().openLink(pauseScreen.leftAd.getSlot().adurl, pauseScreen.leftAd.getSlot().slotid);
                        } else if (startBtn == pauseScreen.rightAd)
                        {
                            game.getBase().openLink(pauseScreen.rightAd.getSlot().adurl, pauseScreen.rightAd.getSlot().slotid);
                        }
                    }

                    startBtn = null;
                }
            }
        }

    }

    /**
     * Reports only when the service is available and signed in: the leaderboard for the current
     * level, plus achievements. Distance thresholds 200, 600, 1500 and 3000 are tested
     * independently, so a 1600 run unlocks the first three; coins earned are checked at 10000,
     * 50000 and 100000 the same way. Any exception is swallowed so reporting can never stop the
     * finish screen.
     */
    private void checkDistanceToSubmit()
    {
        final boolean available = game.getBase().getGooglePlay().isAvailable();

        try
        {

            if (available)
            {
                if (game.getBase().getGooglePlay().isSignedIn())
                {
                    switch (Settings.level)
                    {
                        case 0:
                            game.getBase().getGooglePlay().updateLeaderboard("CgkIk4aZwfgSEAIQAQ", hud.getFarthest());
                            break;
                        case 1:
                            game.getBase().getGooglePlay().updateLeaderboard("CgkIk4aZwfgSEAIQAg", hud.getFarthest());
                            break;
                        case 2:
                            game.getBase().getGooglePlay().updateLeaderboard("CgkIk4aZwfgSEAIQAw", hud.getFarthest());
                            break;
                        case 3:
                            game.getBase().getGooglePlay().updateLeaderboard("CgkIk4aZwfgSEAIQBA", hud.getFarthest());
                            break;
                        case 4:
                            game.getBase().getGooglePlay().updateLeaderboard("CgkIk4aZwfgSEAIQGw", hud.getFarthest());
                            break;

                    }

                    if (hud.getFarthest() >= 200)
                    {
                        game.getBase().getGooglePlay().unlockAchievement("CgkIk4aZwfgSEAIQBQ");
                    }
                    if (hud.getFarthest() >= 600)
                    {
                        game.getBase().getGooglePlay().unlockAchievement("CgkIk4aZwfgSEAIQBg");
                    }
                    if (hud.getFarthest() >= 1500)
                    {
                        game.getBase().getGooglePlay().unlockAchievement("CgkIk4aZwfgSEAIQBw");
                    }
                    if (hud.getFarthest() >= 3000)
                    {
                        game.getBase().getGooglePlay().unlockAchievement("CgkIk4aZwfgSEAIQCA");
                    }
                    if (Settings.money - startCoins >= 10000)
                    {
                        game.getBase().getGooglePlay().unlockAchievement("CgkIk4aZwfgSEAIQEw");
                    }
                    if (Settings.money - startCoins >= 50000)
                    {
                        game.getBase().getGooglePlay().unlockAchievement("CgkIk4aZwfgSEAIQFA");
                    }
                    if (Settings.money - startCoins >= 100000)
                    {
                        game.getBase().getGooglePlay().unlockAchievement("CgkIk4aZwfgSEAIQFQ");
                    }
                }
            }
        } catch (final Exception e)
        {

        }

    }

    /**
     * Counts down Settings.toRate on each upgrade release. Exactly at 0 it opens the rating dialog
     * and returns true, so the caller stays on this screen. At -1 nothing happens. From -2 down
     * each call shows an interstitial and returns false, so navigation still proceeds. For
     * example, a start of 1 gives rate, then nothing, then interstitials. A start at or below 0
     * never reaches the rating dialog.
     */
    private boolean TestToShowInterstitial()
    {
        Settings.toRate--;
        if (Settings.toRate == 0)
        {
            showRate();
            return true;
        } else
        {
            if (Settings.toRate < -1)
            {
                //show Interstitial
                game.getBase().showInterstitial();
            }
        }

        return false;
    }

    /**
     * Both dialogs become children of the finish panel, but only rateScreen is made visible;
     * update serves it before anything else.
     */
    public void showRate()
    {
        finishScreen.addChild(rate2);
        finishScreen.addChild(rateScreen);
        rateScreen.visible = true;
    }

    /**
     * The finish panel drops from screen height to 0 with a bounce over 0.5 s while the full fade
     * returns.
     */
    private void slideInFinish()
    {
        final MoveTransition mt = new MoveTransition(finishScreen);
        mt.setEase(new BounceEase());
        mt.setEnd(0, 0);
        mt.setStart(0, Game.getScreenHeight());
        mt.setDuration(0.5f);
        addTransition(mt);

        fade2.fadeIn(this);
    }

    /**
     * The pause panel slides up off screen over 0.5 s. paused is cleared only when the delayed
     * code runs at 0.5 s, so the level stays still and the pause buttons stay live until the panel
     * has left.
     */
    private void unPause()
    {
        final MoveTransition mt = new MoveTransition(pauseScreen);
        mt.setStart(0, 0);
        mt.setEnd(0, Game.getScreenHeight());
        mt.setDuration(0.5f);
        addTransition(mt);


        fade.fadeOut(this);

        final CodeOnEndOfTransition cd = new CodeOnEndOfTransition(new DelayedCode()
        {
            @Override
            public void codeToRun()
            {
                paused = false;
            }
        });
        cd.setDuration(0.5f);
        addTransition(cd);
    }

    private void saveImage()
    {
    }

    /**
     * Desktop arrow keys set controls first, then each touched pointer may overwrite them, so the
     * last pointer touching go or back wins. When nothing sets pressed, controls return to 0 at
     * the end.
     */
    private void processInput()
    {
        boolean pressed = false;

        if (Gdx.app.getType() == Application.ApplicationType.Desktop)
        {
            if ((Gdx.input.isKeyPressed(Input.Keys.UP) || Gdx.input.isKeyPressed(Input.Keys.RIGHT)))
            {
                pressed = true;
                level.setControls(1);
            } else if (Gdx.input.isKeyPressed(Input.Keys.DOWN) || Gdx.input.isKeyPressed(Input.Keys.LEFT))
            {
                pressed = true;
                level.setControls(-1);
            }
        }

        hud.fade(2);
        // This local shadows the field and only records a pause-button hit. pauseGame is called
        // after the loop so all five pointers are processed first.
        boolean paused = false;

        for (int i = 0; i < 5; i++)
        {
            if (Gdx.input.isTouched(i))
            {

                // Go, back and pause are tested against the shared point every frame the pointer
                // is down, so holding go keeps controls at 1.
                renderer.cam.unproject(touchPoint.set(Gdx.input.getX(i), Gdx.input.getY(i), 0));

                if (hud.getGoButton().contains(touchPoint.x, touchPoint.y))
                {
                    level.setControls(1);

                    pressed = true;
                    hud.fade(-1);
                } else if (hud.getBackButton().contains(touchPoint.x, touchPoint.y))
                {
                    pressed = true;

                    hud.fade(-1);
                    level.setControls(-1);
                } else if (hud.pauseButton.contains(touchPoint.x, touchPoint.y))
                {
                    paused = true;
                }

                renderer.cam.unproject(touchPoints[i].set(Gdx.input.getX(i), Gdx.input.getY(i), 0));
                // A perk button is latched only on the first frame the pointer touches it.
                if (startBtns[i] == null)
                {
                    if (hud.fuelPerk != null && hud.fuelPerk.contains(touchPoints[i].x, touchPoints[i].y))
                    {
                        startBtns[i] = hud.fuelPerk;
                    } else if (hud.magPerk != null && hud.magPerk.contains(touchPoints[i].x, touchPoints[i].y))
                    {
                        startBtns[i] = hud.magPerk;
                    } else if (hud.bracePerk != null && hud.bracePerk.contains(touchPoints[i].x, touchPoints[i].y))
                    {
                        startBtns[i] = hud.bracePerk;
                    }

                }
                touchings[i] = true;
            } else if (touchings[i])
            {
                touchings[i] = false;
                if (startBtns[i] != null && startBtns[i].contains(touchPoints[i].x, touchPoints[i].y))
                {
                    if (startBtns[i] == hud.bracePerk && !firstOpen)
                    {
                        if (Settings.boughtBrace > 0)
                        {
                            Settings.boughtBrace--;
                            hud.removePerk(hud.bracePerk);
                            hud.removePerk(hud.braceEntity);
                            level.getBike().addHelmet();
                            game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQJQ", 1);
                            game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQJw", 1);
                        } else
                        {
                            ((AdColonyInterface) game.getBase()).showAdColonyVideo("brace");
                        }
                        perk.visible = false;
                        fade.fadeOut(this);
                        Settings.usedPerk = true;
                        hud.startHide();
                        if (game.getBase().getGooglePlay().isAvailable())
                        {
                            try
                            {
                                if (game.getBase().getGooglePlay().isSignedIn())
                                {
                                    game.getBase().getGooglePlay().unlockAchievement("CgkIk4aZwfgSEAIQDA");
                                }
                            } catch (final Exception e)
                            {

                            }
                        }
                        Settings.braceUsed++;
                        game.getBase().GoogleAnalyticsTrackEvent("Perk used", "brace", Settings.level + "", Settings.braceUsed);
                    } else if (startBtns[i] == hud.magPerk && !firstOpen)
                    {
                        if (Settings.boughtMagnet > 0)
                        {
                            Settings.boughtMagnet--;
                            hud.removePerk(hud.magPerk);
                            hud.removePerk(hud.magnetEntity);
                            level.getBike().activateMagnet();
                            game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQJA", 1);
                            game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQJw", 1);
                        } else
                        {
                            ((AdColonyInterface) game.getBase()).showAdColonyVideo("magnet");
                        }
                        perk.visible = false;
                        fade.fadeOut(this);
                        Settings.usedPerk = true;
                        hud.startHide();
                        if (game.getBase().getGooglePlay().isAvailable())
                        {
                            try
                            {
                                if (game.getBase().getGooglePlay().isSignedIn())
                                {
                                    game.getBase().getGooglePlay().unlockAchievement("CgkIk4aZwfgSEAIQDA");
                                }
                            } catch (final Exception e)
                            {

                            }
                        }
                        Settings.magnetUsed++;
                        game.getBase().GoogleAnalyticsTrackEvent("Perk used", "magnet", Settings.level + "", Settings.magnetUsed);
                    } else if (startBtns[i] == hud.fuelPerk && !firstOpen)
                    {
                        if (Settings.boughtFuel > 0)
                        {
                            Settings.boughtFuel--;
                            hud.removePerk(hud.fuelPerk);
                            hud.removePerk(hud.fuelEntity);
                            level.getBike().setFuel();
                            game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQJg", 1);
                            game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQJw", 1);
                        } else
                        {
                            ((AdColonyInterface) game.getBase()).showAdColonyVideo("fuel");
                        }
                        perk.visible = false;
                        fade.fadeOut(this);
                        Settings.usedPerk = true;
                        hud.startHide();
                        if (game.getBase().getGooglePlay().isAvailable())
                        {
                            try
                            {
                                if (game.getBase().getGooglePlay().isSignedIn())
                                {
                                    game.getBase().getGooglePlay().unlockAchievement("CgkIk4aZwfgSEAIQDA");
                                }
                            } catch (final Exception e)
                            {

                            }
                        }
                        Settings.fuelUsed++;
                        game.getBase().GoogleAnalyticsTrackEvent("Perk used", "fuel", Settings.level + "", Settings.fuelUsed);
                    }
                }
                // The slot is cleared on every release, hit or not.
                startBtns[i] = null;
            }
        }
        // Opening the pause menu after the loop lets all pointers be handled in the same frame.
        if (paused)
        {
            pauseGame();
        }

        if (!pressed)
        {
            level.setControls(0);
        }
    }

    /**
     * The overlay passed to the renderer follows state: finishScreen once finished (even if
     * paused), pauseScreen while paused, else the empty layer.
     */
    @Override
    public void present(float deltaTime)
    {
        if (!finished)
        {
            if (!paused)
            {
                renderer.render(level.getBack(), main, empty, level.getAreas(), level);
            } else
            {
                renderer.render(level.getBack(), main, pauseScreen, level.getAreas(), level);
            }
        } else
        {
            renderer.render(level.getBack(), main, finishScreen, level.getAreas(), level);
        }
    }

    /**
     * Application pause: stops the sound loop and tries to open the pause menu, which pauseGame
     * refuses during the title, the tutorial or an existing pause.
     */
    @Override
    public void pause()
    {
        game.getSoundPlayer().endLoop(9);
        pauseGame();

    }

    @Override
    public void resume()
    {

    }

    /**
     * Only the level is disposed here.
     */
    @Override
    public void dispose()
    {

        level.dispose();

    }

    @Override
    public void backPressed()
    {
        pauseGame();
    }

    /**
     * paused is set before the transition is queued, so the next update already handles pause
     * buttons. The panel bounces to 0, 0 over 1 s while the dim layer fades in.
     */
    private void pauseGame()
    {
        if (!paused && !showingTitle && !showingInstructions)
        {
            paused = true;

            final MoveTransition mt = new MoveTransition(pauseScreen);
            mt.setEase(new BounceEase());
            mt.setEnd(0, 0);
            mt.setDuration(1);
            addTransition(mt);


            fade.fadeIn(this);

            switch (Settings.level)
            {
                case 0:
                    game.getBase().sendScreenView("Pause Screen:Countryside");
                    break;
                case 1:
                    game.getBase().sendScreenView("Pause Screen:Arctic");
                    break;
                case 2:
                    game.getBase().sendScreenView("Pause Screen:Mountains");
                    break;
                case 3:
                    game.getBase().sendScreenView("Pause Screen:Volcano");
                    break;
                case 4:
                    game.getBase().sendScreenView("Pause Screen:City");
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * x and y are level coordinates, mapped to screen by the level's scale and offset. With
     * level.x -300, scale 0.5 and x 1000 the coin starts at 200. It eases out to the HUD coin icon
     * in 0.5 s and is removed at 0.5 s; the icon expands at 0.45 s, just before arrival. When
     * quality is above LOW, a particle is added to the level's particle layer at the raw level
     * coordinates.
     */
    public void spawnCoin(float x, float y, final String img)
    {
        final AVSprite coin = new AVSprite(Assets.hud.getTextureRegion("coin"));
        coin.setPosition(level.x + level.scaleX * x, level.y + level.scaleY * y);
        coin.setScale(level.scaleX);
        final MoveTransition mt = new MoveTransition(coin);
        Ease expo = new ExpoEase();
        expo.type = Ease.Type.OUT;
        mt.setEase(expo);
        mt.setStart(coin.getX(), coin.getY());
        mt.setEnd(hud.coin.getX(), hud.coin.getY());
        mt.setDuration(0.5f);
        addTransition(mt);

        CodeOnEndOfTransition cd = new CodeOnEndOfTransition(new DelayedCode()
        {
            @Override
            public void codeToRun()
            {
                main.removeChild(coin);
            }
        });
        cd.setDuration(0.5f);
        addTransition(cd);

        cd = new CodeOnEndOfTransition(new DelayedCode()
        {
            @Override
            public void codeToRun()
            {
                hud.expandCoin();
            }
        });
        cd.setDuration(0.45f);
        addTransition(cd);

        if (Settings.quality != Settings.Quality.LOW)
        {
            final CoinParticle cp = new CoinParticle(x, y);
            level.particleLayer.addChild(cp);
        }
        main.addChild(coin);
    }

    /**
     * Same pattern as spawnCoin but faster: it flies for 0.3 s, is removed at 0.3 s, and the fuel
     * gauge expands at 0.25 s. The target is (25, -h / 2 + 25), so a screen height of 480 gives y
     * -215. The particle is added to the level itself, not to its particle layer.
     */
    public void spawnFuel(float x, float y, final String img)
    {
        game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQIw", 1);
        final AVSprite fuel = new AVSprite(Assets.level[Settings.level].getTextureRegion(img));
        fuel.setPosition(level.x + level.scaleX * x, level.y + level.scaleY * y);
        fuel.setScale(level.scaleX);
        final MoveTransition mt = new MoveTransition(fuel);
        mt.setStart(fuel.getX(), fuel.getY());
        mt.setEnd(25, -Game.getScreenHeight() / 2 + 5 + 40 / 2);
        mt.setDuration(0.3f);
        addTransition(mt);

        CodeOnEndOfTransition cd = new CodeOnEndOfTransition(new DelayedCode()
        {
            @Override
            public void codeToRun()
            {
                main.removeChild(fuel);
            }
        });
        cd.setDuration(0.3f);
        addTransition(cd);

        cd = new CodeOnEndOfTransition(new DelayedCode()
        {
            @Override
            public void codeToRun()
            {
                hud.expandFuel();
            }
        });
        cd.setDuration(0.25f);
        addTransition(cd);

        if (Settings.quality != Settings.Quality.LOW)
        {
            final FuelParticle cp = new FuelParticle(x, y);
            level.addChild(cp);
        }
        main.addChild(fuel);
    }

    public SoundPlayer getSoundPlayer()
    {
        return game.getSoundPlayer();
    }

    /**
     * Before the run ends a quest is held in questQueue, where a repeated name keeps only the last
     * description. After the end its reward screen is pushed right away.
     */
    public void queueQuest(String name, String description)
    {
        if (finished)
        {
            game.pushScreen(new QuestRewardScreen(game, name, description, this));
        } else
        {
            questQueue.put(name, description);
        }
    }

    /**
     * Applies the outcome of a finished video by its code. For brace, magnet and fuel it gives the
     * same effect, events and prompt hiding as the bought-perk path, but spends no stock. Unknown
     * codes do nothing, and a null code throws at the first equals call.
     */
    public void alertVideo(String videoCode)
    {

        if (videoCode.equals("plus50"))
        {
            finishScreen.showPlus50Done();
        } else if (videoCode.equals("brace"))
        {
            hud.removePerk(hud.bracePerk);
            hud.removePerk(hud.braceEntity);
            level.getBike().addHelmet();
            game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQJQ", 1);
            game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQJw", 1);
            perk.visible = false;
            fade.fadeOut(this);
            Settings.usedPerk = true;
            hud.startHide();
            if (game.getBase().getGooglePlay().isAvailable())
            {
                try
                {
                    if (game.getBase().getGooglePlay().isSignedIn())
                    {
                        game.getBase().getGooglePlay().unlockAchievement("CgkIk4aZwfgSEAIQDA");
                    }
                } catch (final Exception e)
                {

                }
            }
            Settings.braceUsed++;
            game.getBase().GoogleAnalyticsTrackEvent("Perk used", "brace", Settings.level + "", Settings.braceUsed);
        }
        // A separate if rather than else-if; since the codes are distinct strings, at most one
        // branch runs for any code.
        if (videoCode.equals("magnet"))
        {
            hud.removePerk(hud.magPerk);
            hud.removePerk(hud.magnetEntity);
            level.getBike().activateMagnet();
            game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQJA", 1);
            game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQJw", 1);
            perk.visible = false;
            fade.fadeOut(this);
            Settings.usedPerk = true;
            hud.startHide();
            if (game.getBase().getGooglePlay().isAvailable())
            {
                try
                {
                    if (game.getBase().getGooglePlay().isSignedIn())
                    {
                        game.getBase().getGooglePlay().unlockAchievement("CgkIk4aZwfgSEAIQDA");
                    }
                } catch (final Exception e)
                {

                }
            }
            Settings.magnetUsed++;
            game.getBase().GoogleAnalyticsTrackEvent("Perk used", "magnet", Settings.level + "", Settings.magnetUsed);
        }
        if (videoCode.equals("fuel"))
        {
            hud.removePerk(hud.fuelPerk);
            hud.removePerk(hud.fuelEntity);
            level.getBike().setFuel();
            game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQJg", 1);
            game.getBase().getGooglePlay().incrementQuestEvent("CgkIk4aZwfgSEAIQJw", 1);
            perk.visible = false;
            fade.fadeOut(this);
            Settings.usedPerk = true;
            hud.startHide();
            if (game.getBase().getGooglePlay().isAvailable())
            {
                try
                {
                    if (game.getBase().getGooglePlay().isSignedIn())
                    {
                        game.getBase().getGooglePlay().unlockAchievement("CgkIk4aZwfgSEAIQDA");
                    }
                } catch (final Exception e)
                {

                }
            }
            Settings.fuelUsed++;
            game.getBase().GoogleAnalyticsTrackEvent("Perk used", "fuel", Settings.level + "", Settings.fuelUsed);
        }
    }
}
