/*
 * Heads-up display entity for a riding run: the constructor builds and places every sprite, with
 * coordinates relative to the screen centre. Game code pushes state in through setDistance,
 * setFuel, setDirection and updateTrick, and calls update(deltaTime) each frame. update turns that
 * state into motion: it pulses the low-fuel value, turns the needle, refreshes the coin count,
 * advances the goal odometer and shrinks the coin back. Trick popups are kept both as children, so
 * they draw, and in a list, so they update. The perk panel can slide off the top after a delay
 * through makeHaste, which startHide guards so it is scheduled once.
 */
package com.sytera.agr.entities;

import com.sytera.agr.Assets;
import com.sytera.agr.BikeStats;
import com.sytera.agr.Settings;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.Layer;
import com.sytera.gdxutils.transitions.CodeOnEndOfTransition;
import com.sytera.gdxutils.transitions.DelayedCode;
import com.sytera.gdxutils.transitions.MoveTransition;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.math.AVMathFunctions;
import com.sytera.sound.SoundPlayer;
import com.sytera.text.AVTextObject;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

public class HUD extends Entity {

    public Entity fuelEntity;
    public Entity magnetEntity;
    public AVSprite pauseButton;
    public Entity braceEntity;
    public AVSprite bracePerk;
    public AVSprite magPerk;
    public AVSprite fuelPerk;
    public AVSprite coin;
    protected int stoppieCoins;
    protected int wheelieCoins;
    protected int airCoins;
    /**
     * Number of times setDistance found the best distance at or past the current target.
     */
    private int goals = 0;
    /**
     * Best distance known so far; starts at the constructor argument and only rises in
     * setDistance.
     */
    private float best;
    /**
     * Farthest distance reached this run; only increases, so riding backwards never lowers the
     * odometer.
     */
    private float farthest;
    /**
     * Next level goal shown on targetOd, chosen as the first LEVEL_GOALS entry above best.
     */
    private int target;
    private AVTextObject coinTxt;
    private Odometer od;
    private Odometer targetOd;
    private List<TrickSlot> tricks;
    private TrickSlot wheelieSlot, stoppieSlot, airSlot;
    private AVSprite coin2, fuelLow;
    /**
     * Needle angle in degrees computed by setFuel and applied in update.
     */
    private float fuelRot;
    private Layer textLayer;
    private AVSprite[] fuelSprites;
    private AVSprite fuelNeedle;
    /**
     * Accumulated by fade() and clamped to the range -50..0.
     */
    private int fade;
    private AVSprite goButton;
    private AVSprite backButton;
    private AVSprite goButtonPressed;
    private AVSprite backButtonPressed;
    private Entity perkLayer;
    private AVSprite bestBar;
    private AVSprite bestMove;
    private Screen screen;
    /**
     * Pulse value kept in 0..1 by update: it oscillates while fuel is low and climbs back to 1
     * otherwise.
     */
    private float fuelR = 1;
    private boolean up;
    /**
     * Last fuel value given to setFuel, kept unclamped.
     */
    private float fuelVal;
    /**
     * Set by makeHaste so that startHide does not queue the perk slide-out a second time.
     */
    private boolean addedMove;
    /**
     * Running total of FLIP_SCORE, added once per flip.
     */
    private int flipScore;

    /**
     * dissapear makes the perk panel leave on its own after a delay; best is the stored best
     * distance, used to pick the first goal target.
     */
    public HUD(final Screen screen, int best, boolean dissapear) {

        this.screen = screen;

        tricks = new ArrayList<TrickSlot>();
        // The perk layer is added first, so it is the earliest child and draw paints it beneath
        // everything added later.
        addPerks(dissapear);

        AVSprite tl = new AVSprite(Assets.hud.getTextureRegion("topbar-goal"));
        AVSprite tr = new AVSprite(Assets.hud.getTextureRegion("topbar-distance"));
        bestBar = new AVSprite(Assets.hud.getTextureRegion("a-topbar-best"));
        bestMove = new AVSprite(Assets.hud.getTextureRegion("a-topbar-best-car"));
        addChild(tl);
        addChild(tr);

        // The best-distance bar and car marker are only shown when this level has a stored best.
        // They are still created and positioned, so setDistance can move them either way.
        if (Settings.bestDistance[Settings.level] != 0) {

            addChild(bestBar);
            addChild(bestMove);

        }

        // The goal panel is right-aligned just left of centre and the distance panel left-aligned
        // just right of it, both 5 px below the top edge.
        tl.setPosition(-tl.getWidth() - 5, Game.getScreenHeight() / 2 - tl.getHeight() - 5);
        tr.setPosition(5, Game.getScreenHeight() / 2 - tr.getHeight() - 5);
        bestBar.setPosition(tr.getX() + tr.getWidth() + 10, Game.getScreenHeight() / 2 - bestBar.getHeight() - 5);
        bestMove.setPosition(bestBar.getX(), bestBar.getY() + 2);

        // The go button is hit-tested by quadrant, not by sprite bounds: any touch with x > 0 and
        // y < 0 relative to centre counts.
        goButton = new AVSprite(Assets.hud.getTextureRegion("goButton")) {
            @Override
            public boolean contains(float tX, float tY) {
                if (tX > 0 && tY < 0) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        // The back button likewise takes the whole lower-left quadrant.
        backButton = new AVSprite(Assets.hud.getTextureRegion("backButton")) {
            @Override
            public boolean contains(float tX, float tY) {
                if (tX < 0 && tY < 0) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        goButtonPressed = new AVSprite(Assets.hud.getTextureRegion("goButtonPressed"));
        backButtonPressed = new AVSprite(Assets.hud.getTextureRegion("backButtonPressed"));

        addChild(goButton);
        addChild(backButton);
        // The pressed variants sit exactly over the normal buttons and stay hidden until
        // setDirection swaps them in.
        addChild(goButtonPressed);
        addChild(backButtonPressed);

        goButtonPressed.visible = false;
        backButtonPressed.visible = false;

        goButton.setPosition((Game.getScreenWidth() * 1f / 2f) - (goButton.getWidth()) - 25, -Game.getScreenHeight() * 1f / 2f);
        backButton.setPosition(-(Game.getScreenWidth() * 1f / 2f) + 25, -Game.getScreenHeight() * 1f / 2f);
        goButtonPressed.setPosition((Game.getScreenWidth() * 1f / 2f) - goButtonPressed.getWidth() - 25, -Game.getScreenHeight() * 1f / 2f);
        backButtonPressed.setPosition(-Game.getScreenWidth() * 1f / 2f + 25, -Game.getScreenHeight() * 1f / 2f);

        pauseButton = new AVSprite(Assets.hud.getTextureRegion("button-pause"));
        addChild(pauseButton);
        pauseButton.setPosition(Game.getScreenWidth() / 2 - pauseButton.getWidth() - 5, Game.getScreenHeight() / 2 - pauseButton.getHeight() - 5);

        AVSprite fuelGuage = new AVSprite(Assets.hud.getTextureRegion("a-fuel-00"));
        fuelGuage.setPosition(-fuelGuage.getWidth() / 2f, -Game.getScreenHeight() / 2);
        addChild(fuelGuage);
        // Sixteen segment overlays are stacked on the gauge; element i loads region i+1,
        // zero-padded below 10, so "a-fuel-01" through "a-fuel-16".
        fuelSprites = new AVSprite[16];
        for (int i = 0; i < fuelSprites.length; i++) {
            if (i + 1 > 9)
                fuelSprites[i] = new AVSprite(Assets.hud.getTextureRegion("a-fuel-" + (i + 1)));
            else
                fuelSprites[i] = new AVSprite(Assets.hud.getTextureRegion("a-fuel-0" + (i + 1)));
            addChild(fuelSprites[i]);
            fuelSprites[i].setPosition(fuelGuage.getX(), fuelGuage.getY());
        }
        fuelNeedle = new AVSprite(Assets.hud.getTextureRegion("a-fuel-needle01"));
        // -19 degrees is the full-tank end of the range setFuel uses: 17 - 36 * 1 = -19.
        fuelNeedle.setRotation(-19);
        fuelNeedle.setPosition(fuelGuage.getX() + fuelGuage.getWidth() / 2f - fuelNeedle.getWidth() / 2f, fuelGuage.getY()
                + fuelGuage.getHeight() - 260);
        addChild(fuelNeedle);


        textLayer = new Layer();
        addChild(textLayer);
        // Fallback target used when no goal is above best.
        target = 100000;
        // the target is the first level goal above the best distance so far
        for (int i = 0; i < BikeStats.LEVEL_GOALS.length; i++) {
            if (BikeStats.LEVEL_GOALS[i] > best) {
                target = BikeStats.LEVEL_GOALS[i];
                // Setting i to the array length ends the loop at the first match. For example,
                // with goals 500, 1000, 2000 and best 700, target becomes 1000.
                i = BikeStats.LEVEL_GOALS.length;
            }
        }

        this.best = best;

        coin = new AVSprite(Assets.hud.getTextureRegion("coin"));
        coin.setPosition(-Game.getScreenWidth() / 2 + 5, Game.getScreenHeight() / 2 - coin.getHeight() - 5);
        // Scale around the coin's centre so the pulse from expandCoin grows in place.
        coin.setScaleCenter(coin.getWidth() / 2f, coin.getHeight() / 2f);

        addChild(coin);

        coin2 = new AVSprite(Assets.hud.getTextureRegion("2xcoin"));
        coin2.setPosition(coin.getX() + coin.getWidth() / 2f - coin2.getWidth() / 2f,
                coin.getY() + coin.getHeight() / 2f - coin2.getHeight() / 2f);
        coin2.setScaleCenter(coin.getWidth() / 2f, coin2.getHeight() / 2f);
        coin2.visible = false;

        addChild(coin2);

        // Initial text only; update rewrites it every frame with grouped digits.
        coinTxt = new AVTextObject(Assets.fontNumbers, "" + Settings.money);
        coinTxt.setScale(0.6f, 0.6f);
        // Centred vertically on the coin, allowing for the 0.6 text scale.
        coinTxt.setPosition(coin.getX() + coin.getWidth() + 5, coin.getY() + coin.getHeight() / 2f - coinTxt.getHeight()
                * coinTxt.scaleY
                / 2f);

        textLayer.addChild(coinTxt);
        targetOd = new Odometer();

        targetOd.setPosition(tl.getX() + 50, (tl.getY() + tl.getHeight() / 2f));

        // The first value is set directly; later target changes go through setTarget, and update
        // advances targetOd every frame.
        targetOd.setValue(target);

        textLayer.addChild(targetOd);


        od = new Odometer();
        od.setPosition(tr.getX() + 50, (tr.getY() + tr.getHeight() / 2f));
        addChild(od);

        // Unit labels placed just after each odometer.
        AVSprite m = new AVSprite(Assets.hud.getTextureRegion("m"));
        m.setPosition(od.getX() + od.getWidth() + 2, od.getY() - 16);
        addChild(m);

        AVSprite m2 = new AVSprite(Assets.hud.getTextureRegion("m"));
        m2.setPosition(targetOd.getX() + targetOd.getWidth() + 2, targetOd.getY() - 16);
        addChild(m2);

        fuelLow = new AVSprite(Assets.hud.getTextureRegion("low fuel"));
        addChild(fuelLow);
        // Low-fuel warning, toggled by setFuel.
        fuelLow.setPosition(-fuelLow.getWidth() / 2f, 50);
        fuelLow.visible = false;

    }


    @Override
    public void draw(SpriteBatch batch) {
        // Children are drawn in insertion order, and nothing is drawn when the HUD is hidden or
        // either scale is zero.
        if (visible && scaleX != 0 && scaleY != 0) {
            for (int i = 0; i < children.size(); i++) {
                children.get(i).draw(batch);
            }

        }
    }

    /**
     * Builds three perk icons (magnet, fuel, brace), each with a badge entity showing the owned
     * count from Settings. With a count of zero a different artwork and different offsets are
     * used, so the badge still sits on the icon.
     */
    private void addPerks(boolean dissapear) {

        perkLayer = new Entity();

        magnetEntity = new Entity();
        if (Settings.boughtMagnet > 0) {
            magPerk = new AVSprite(Assets.hud.getTextureRegion("vacuumperk"));
            magPerk.setPosition(-130 - magPerk.getWidth() / 2f, 55);
            magnetEntity.setPosition(magPerk.getX() + 77, magPerk.getY() + 50);
        } else {
            magPerk = new AVSprite(Assets.newStuff.getTextureRegion("magnet"));
            magPerk.setPosition(-130 - magPerk.getWidth() / 2f, 28);
            magnetEntity.setPosition(magPerk.getX() + 77, magPerk.getY() + 77);
        }
        perkLayer.addChild(magPerk);
        perkLayer.addChild(magnetEntity);
        AVSprite circle = new AVSprite(Assets.hud.getTextureRegion("circle"));
        magnetEntity.addChild(circle);
        circle.setPosition(-circle.getWidth() / 2f, -circle.getHeight() / 2f);

        AVTextObject magTxt = new AVTextObject(Assets.fontNumbers, "" + Settings.boughtMagnet);
        magTxt.setScale(0.5f, 0.5f);
        // Centres the text on the badge origin, using the scaled width and height.
        magTxt.setPosition(-magTxt.getWidth() / 2f * magTxt.scaleX, -magTxt.getHeight() / 2f * magTxt.scaleY);
        magnetEntity.addChild(magTxt);

        fuelEntity = new Entity();
        if (Settings.boughtFuel > 0) {
            fuelPerk = new AVSprite(Assets.hud.getTextureRegion("fuelperk"));
            fuelPerk.setPosition(-fuelPerk.getWidth() / 2f, 55);
            fuelEntity.setPosition(fuelPerk.getX() + 67, fuelPerk.getY() + 50);
        } else {
            fuelPerk = new AVSprite(Assets.newStuff.getTextureRegion("fuel"));
            fuelPerk.setPosition(-fuelPerk.getWidth() / 2f, 18);
            fuelEntity.setPosition(fuelPerk.getX() + 67, fuelPerk.getY() + 87);
        }
        perkLayer.addChild(fuelPerk);
        perkLayer.addChild(fuelEntity);
        AVSprite circle1 = new AVSprite(Assets.hud.getTextureRegion("circle"));
        circle1.setPosition(-circle1.getWidth() / 2f, -circle1.getHeight() / 2f);
        fuelEntity.addChild(circle1);

        AVTextObject fuelTxt = new AVTextObject(Assets.fontNumbers, "" + Settings.boughtFuel);
        fuelTxt.setScale(0.5f, 0.5f);
        fuelTxt.setPosition(-fuelTxt.getWidth() / 2f * fuelTxt.scaleX, -fuelTxt.getHeight() / 2f * fuelTxt.scaleY);
        fuelEntity.addChild(fuelTxt);

        braceEntity = new Entity();
        if (Settings.boughtBrace > 0) {
            bracePerk = new AVSprite(Assets.hud.getTextureRegion("braceperk"));
            bracePerk.setPosition(130 - bracePerk.getWidth() / 2f, 55);
            braceEntity.setPosition(bracePerk.getX() + 67, bracePerk.getY() + 50);
        } else {
            bracePerk = new AVSprite(Assets.newStuff.getTextureRegion("helmet"));
            bracePerk.setPosition(130 - bracePerk.getWidth() / 2f, 21);
            braceEntity.setPosition(bracePerk.getX() + 67, bracePerk.getY() + 84);
        }
        perkLayer.addChild(bracePerk);
        perkLayer.addChild(braceEntity);
        AVSprite circle2 = new AVSprite(Assets.hud.getTextureRegion("circle"));
        braceEntity.addChild(circle2);
        circle2.setPosition(-circle2.getWidth() / 2f, -circle2.getHeight() / 2f);
        AVTextObject braceTxt = new AVTextObject(Assets.fontNumbers, "" + Settings.boughtBrace);
        braceTxt.setScale(0.5f, 0.5f);
        braceTxt.setPosition(-braceTxt.getWidth() / 2f * braceTxt.scaleX, -braceTxt.getHeight() / 2f * braceTxt.scaleY);
        braceEntity.addChild(braceTxt);
        addChild(perkLayer);

        // The delayed slide-out begins immediately at construction when requested.
        if (dissapear) {
            makeHaste();
        }

    }

    /**
     * Guarded entry to makeHaste, so a slide-out already scheduled is not queued again.
     */
    public void startHide() {
        if (!addedMove)
            makeHaste();
    }

    /**
     * Waits 5 seconds, then moves perkLayer from (0,0) up by half the screen height over 0.5 s. A
     * second 0.5 s timer removes it from the HUD, so removal happens as the move ends.
     */
    public void makeHaste() {
        addedMove = true;
        CodeOnEndOfTransition cd = new CodeOnEndOfTransition(new DelayedCode() {

            @Override
            public void codeToRun() {
                MoveTransition mt = new MoveTransition(perkLayer);
                mt.setStart(0, 0);
                mt.setEnd(0, Game.getScreenHeight() / 2);
                mt.setDuration(0.5f);
                screen.addTransition(mt);
                CodeOnEndOfTransition cd = new CodeOnEndOfTransition(new DelayedCode() {

                    @Override
                    public void codeToRun() {
                        removeChild(perkLayer);
                    }
                });
                cd.setDuration(0.5f);
                screen.addTransition(cd);
            }
        });
        cd.setDuration(5);
        screen.addTransition(cd);
    }

    /**
     * Moves the car marker along the best bar in proportion to dist / stored best. For example,
     * with a bar 200 wide, a marker 20 wide and perc 0.5, the marker sits 90 px in. Past 100% the
     * marker is left where it is.
     */
    public void setDistance(float dist, SoundPlayer soundPlayer) {
        float perc = dist / Settings.bestDistance[Settings.level];
        if (!(perc > 1))
            bestMove.setPosition(bestBar.getX() + ((bestBar.getWidth() - bestMove.getWidth()) * perc), bestBar.getY()
                    + 2);
        if (dist > farthest) {
            farthest = dist;
            if (dist > best) {
                best = dist;
            }
            // Reaching the target counts one goal. The next goal above best becomes the target,
            // its popup is shown, and the reward for the goal just passed (index i-1, times the
            // level multiplier) is added to money.
            if (best >= target) {
                goals++;
                // Fallback when best already exceeds every goal.
                target = 1000000;
                for (int i = 0; i < BikeStats.LEVEL_GOALS.length; i++) {

                    if (BikeStats.LEVEL_GOALS[i] > best) {
                        // i is passed as f; the GOAL case reads LEVEL_REWARDS[f-1], the same entry
                        // credited below.
                        updateTrick(Trick.GOAL, i, soundPlayer);
                        target = BikeStats.LEVEL_GOALS[i];

                        Settings.money += BikeStats.LEVEL_REWARDS[i - 1] * BikeStats.LEVEL_REWARD_MULTIPLYER[Settings.level];

                        i = BikeStats.LEVEL_GOALS.length;
                    }

                }
                targetOd.setTarget(target);
            }
            // The distance odometer only updates on a new farthest point.
            od.setValue(dist);
        }
    }

    /**
     * The sign of dir picks which side shows its pressed sprite: negative for back, positive for
     * go. Zero shows both unpressed.
     */
    public void setDirection(int dir) {
        if (dir < 0) {
            backButton.visible = false;
            backButtonPressed.visible = true;
            goButton.visible = true;
            goButtonPressed.visible = false;
        } else if (dir > 0) {
            goButton.visible = false;
            goButtonPressed.visible = true;
            backButton.visible = true;
            backButtonPressed.visible = false;
        } else {
            backButton.visible = true;
            backButtonPressed.visible = false;
            goButton.visible = true;
            goButtonPressed.visible = false;
        }
    }

    public float getFarthest() {
        return farthest;
    }

    public int getGoalsCompleted() {
        return goals;
    }

    public void setSpeed(float val, SoundPlayer sound) {

    }

    /**
     * Each of the 16 segments covers [i/16, (i+1)/16). Segments wholly below the value are opaque,
     * the one containing it is partly transparent, and the rest are hidden. For example, at 0.4
     * (6.4 segments) segments 0-5 are full and segment 6 gets alpha 1 - 0.0375/0.0625 = 0.4.
     */
    public void setFuel(float val) {

        fuelVal = val;

        for (float i = 0; i < fuelSprites.length; i++) {
            float pos = i / fuelSprites.length;
            if (pos < fuelVal) {
                float nextVal = (i + 1) / fuelSprites.length;
                if (nextVal > fuelVal) {
                    fuelSprites[(int) i].visible = true;
                    float offset = 1 - (nextVal - fuelVal) / (1f / fuelSprites.length);
                    fuelSprites[(int) i].setAlpha(offset);

                } else {
                    fuelSprites[(int) i].visible = true;
                    fuelSprites[(int) i].setAlpha(1);
                }
            } else {
                fuelSprites[(int) i].visible = false;
            }

        }

        // The clamp comes after the segment pass, so segments see the raw value while the needle
        // and warning use 0..1.
        if (val < 0) {
            val = 0;
        } else if (val > 1) {
            val = 1;
        }

        // Maps fuel 0..1 linearly to 17..-19 degrees.
        fuelRot = 17 - 36 * val;

        // The strict bounds mean an empty tank does not show the warning.
        fuelLow.visible = (val > 0 && val < 0.2);
    }

    public AVSprite getGoButton() {
        return goButton;
    }

    public AVSprite getBackButton() {
        return backButton;
    }

    public void update(float deltaTime) {

        // Below 30% fuel, fuelR runs a triangle wave between 0 and 1 at 2 units per second, a full
        // cycle each second. Otherwise it rises back to 1 and stays there.
        if (fuelVal < 0.3) {
            if (up) {
                fuelR += deltaTime * 2;
                if (fuelR > 1) {
                    up = false;
                    fuelR = 1;
                }
            } else {
                fuelR -= deltaTime * 2;
                if (fuelR < 0) {
                    up = true;
                    fuelR = 0;

                }
            }
        } else {
            if (fuelR < 1) {
                fuelR += deltaTime * 2;

                if (fuelR > 1) {
                    up = false;
                    fuelR = 1;
                }
            }
        }

        targetOd.update(deltaTime);
        coinTxt.setText("" + AVMathFunctions.numberCoder(Settings.money, ' '));

        fuelNeedle.setRotation(fuelRot);

        goButton.setAlpha(1 - fade / 100);
        backButton.setAlpha(1 - fade / 100);

        // Each slot receives its current list index; removing a slot shifts the indices of the
        // ones after it.
        for (int i = 0; i < tricks.size(); i++) {
            tricks.get(i).update(deltaTime, i);
        }

        // After expandCoin sets 1.1, the coin shrinks by deltaTime per second, back to about 1 in
        // 0.1 s.
        if (coin.getScaleX() > 1) {
            coin.setScale(coin.getScaleX() - deltaTime);
        }

        if (coin2.getScaleX() > 1) {
            coin2.setScale(coin2.getScaleX() - deltaTime);
        }

    }

    /**
     * AIR, STOPPIE and WHEELIE only register when f > 1; GOAL always registers and treats f as a
     * goal index. f is first rounded to two decimals.
     */
    public void updateTrick(Trick t, float f, SoundPlayer soundPlayer) {

        if (f > 1 || t == Trick.GOAL) {

            f = (float) AVMathFunctions.roundDecimal(f, 2);

            int val;
            int tempInt;
            TrickSlot flip;

            switch (t) {

                case AIR:
                    // The excess over 1 is scaled, then raised to the next multiple of
                    // AIR_COIN_INC; an exact multiple also moves up one step. For example, with
                    // INC 5, raw 12 gives 15 and raw 10 gives 15. Half of that value decides
                    // whether a new popup beats the current one.
                    val = (int) ((f - 1) * BikeStats.AIR_COIN_MULTIPLYER);
                    tempInt = val / BikeStats.AIR_COIN_INC;
                    tempInt++;
                    val = tempInt * BikeStats.AIR_COIN_INC;
                    tempInt = (int) (val / 2f);
                    if (airSlot == null || airSlot.isFinished() || tempInt > airSlot.getVal()) {
                        airSlot = new TrickSlot("a-title-airtime", val, screen, this);
                        addTrick(airSlot);
                    } else {
                        airSlot.setValue(val);
                    }
                    break;

                case FLIP:
                    // Every flip adds a fixed score and gets its own popup.
                    flipScore += BikeStats.FLIP_SCORE;
                    flip = new TrickSlot("a-title-flip", BikeStats.FLIP_SCORE, screen, this);
                    addTrick(flip);
                    break;

                case STOPPIE:
                    // Same rounding as air, but the stored value is halved. For example, with INC
                    // 10, raw 23 gives 3 steps, so 30 / 2 = 15. A new popup replaces the current
                    // one only when the value is lower.
                    val = (int) ((f - 1) * BikeStats.STOPPIE_COIN_MULTIPLYER);
                    tempInt = val / BikeStats.STOPPIE_COIN_INC;
                    tempInt++;
                    tempInt = (int) (tempInt * BikeStats.STOPPIE_COIN_INC / 2f);
                    if (stoppieSlot == null || stoppieSlot.isFinished() || tempInt < stoppieSlot.getVal()) {
                        stoppieSlot = new TrickSlot("a-title-stoppietime", tempInt, screen, this);
                        addTrick(stoppieSlot);
                    } else {
                        stoppieSlot.setValue(tempInt);
                    }
                    break;

                case WHEELIE:
                    val = (int) ((f - 1) * BikeStats.WHEELIE_COIN_MULTIPLYER);
                    tempInt = val / BikeStats.WHEELIE_COIN_INC;
                    tempInt++;
                    tempInt = (int) (tempInt * BikeStats.WHEELIE_COIN_INC / 2f);
                    if (wheelieSlot == null || wheelieSlot.isFinished() || tempInt < wheelieSlot.getVal()) {
                        wheelieSlot = new TrickSlot("a-title-wheelietime", tempInt, screen, this);
                        addTrick(wheelieSlot);
                    } else {
                        wheelieSlot.setValue(tempInt);
                    }
                    break;

                case GOAL:

                    soundPlayer.playSound(6);
                    // Shows the reward for goal f-1, the amount setDistance credits.
                    flip = new TrickSlot("a-title-goal", (int) (BikeStats.LEVEL_REWARDS[(int) (f - 1)] * BikeStats.LEVEL_REWARD_MULTIPLYER[Settings.level]), screen, this);
                    addTrick(flip);
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * The slot must be both a child, to draw, and in tricks, to be updated each frame.
     */
    private void addTrick(TrickSlot slot) {
        addChild(slot);
        tricks.add(slot);
    }

    public int getBest() {
        // Truncates the float distance toward zero.
        return (int) best;
    }

    public void fade(int i) {
        fade += i;
        if (fade > 0)
            fade = 0;
        else if (fade < -50)
            fade = -50;

    }

    public void expandCoin() {
        // Starts the coin pulse; update shrinks both sprites back.
        coin.setScale(1.1f);
        coin2.setScale(1.1f);
    }

    public void expandFuel() {

    }

    public int getTotalAirCoins() {
        return airCoins;
    }

    public int getTotalFlipScore() {
        return flipScore;
    }

    public int getTotalWheelieScore() {
        return wheelieCoins;
    }

    public int getTotalStoppieScore() {
        return stoppieCoins;
    }

    public void removePerk(Entity perk) {

        // Slides the given perk up by half the screen height over 0.5 s from wherever it is; it
        // stays a child.
        MoveTransition mt = new MoveTransition(perk);
        mt.setStart(perk.getX(), perk.getY());
        mt.setEnd(perk.getX(), perk.getY() + Game.getScreenHeight() / 2);
        mt.setDuration(0.5f);
        screen.addTransition(mt);

    }

    public void hidePerks() {
        // Hides the panel at once, with no transition; it remains a child.
        perkLayer.visible = false;
    }

    public void removeTrickSlot(TrickSlot trickSlot) {
        // Drops the slot from per-frame updates; this method does not remove it as a child.
        tricks.remove(trickSlot);
    }

    public enum Trick {
        AIR, FLIP, WHEELIE, STOPPIE, GOAL;
    }

}
