/*
 * Runs the game loop as a libGDX ApplicationListener and InputProcessor. create makes this object
 * the input processor, catches the back key and takes the first Screen from the subclass. Each
 * render then updates the Screen, advances its transitions, presents it, reports a new back press
 * once and ticks every queued delayed callback. Static fields hold the real pixel size and a
 * virtual size whose shorter side is 480; every instance shares them, and they map centred game
 * coordinates to screen pixels.
 */
package com.sytera.libgdxparts;

import com.sytera.gdxutils.transitions.CodeOnEndOfTransition;
import com.sytera.sound.SoundPlayer;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

import java.util.ArrayList;

public abstract class Game implements ApplicationListener , InputProcessor {


    protected static int ACTUAL_SCREEN_WIDTH = 800;
    protected static int ACTUAL_SCREEN_HEIGHT = 480;
    protected Screen screen;
    private boolean backPressed = false;

    private final ArrayList<CodeOnEndOfTransition> delayed = new ArrayList<>();
    protected SoundPlayer soundPlayer;
    protected AndroidActivityBase base;

    private static int SCREEN_WIDTH = 800;
    private static int SCREEN_HEIGHT = 480;

    public static int getScreenWidth() {
        return SCREEN_WIDTH;
    }

    public static int getScreenHeight() {
        return SCREEN_HEIGHT;
    }

    public static int getActualScreenWidth() {
        return ACTUAL_SCREEN_WIDTH;
    }

    public static int getActualScreenHeight() {
        return ACTUAL_SCREEN_HEIGHT;
    }

    /**
     * Game x is centred on 0: with SCREEN_WIDTH 800 and ACTUAL_SCREEN_WIDTH 1600, x = 0 gives (0 +
     * 400) / 800 * 1600 = 800, and x = -400 gives 0.
     */
    public static float convertGameXToScreenX(float xPos) {
        float fX = xPos + (SCREEN_WIDTH / 2.0f);
        fX /= SCREEN_WIDTH;
        fX *= ACTUAL_SCREEN_WIDTH;
        return fX;
    }

    /**
     * Negates y, so a larger game y gives a smaller screen y: with both heights 480, y = 240 maps
     * to 0 and y = -240 maps to 480.
     */
    public static float convertGameYToScreenY(float yPos) {
        float fY = -yPos + (SCREEN_HEIGHT / 2.0f);
        fY /= SCREEN_HEIGHT;
        fY *= ACTUAL_SCREEN_HEIGHT;

        return fY;
    }

    /**
     * Static, and only setPortrait clears it, so one call switches every later two-argument
     * setScreenSize and getSizeRatio to portrait; nothing shown sets it back.
     */
    private static boolean landscape = true;

    public void setPortrait() {
        landscape = false;
    }

    /**
     * In landscape, 1920x1080 gives a ratio of 480/1080, so the virtual size is 853x480 after the
     * cast truncates.
     */
    public static void setScreenSize(boolean landscape, int x, int y){
        // The landscape parameter shadows the static field and is not stored, so getSizeRatio
        // still reads the field.
        if(landscape){
            ACTUAL_SCREEN_WIDTH = x;
            ACTUAL_SCREEN_HEIGHT = y;
            SCREEN_HEIGHT = 480;
            float ratio = (float) 480 / y;
            SCREEN_WIDTH = (int) (x * ratio);

        }else{
            // Portrait fixes the width at 480 instead: 1080x1920 gives a ratio of 480/1080 and a
            // height of (int)(1920 * 0.444) = 853.
            ACTUAL_SCREEN_WIDTH = x;
            ACTUAL_SCREEN_HEIGHT = y;
            SCREEN_WIDTH = 480;
            float ratio = (float) 480 / x;
            SCREEN_HEIGHT = (int) (y * ratio);
        }
    }
    /**
     * Reads the static landscape flag set by setPortrait.
     */
    public static void setScreenSize(int x,int y){

        if (landscape) {
            ACTUAL_SCREEN_WIDTH = x;
            ACTUAL_SCREEN_HEIGHT = y;
            SCREEN_HEIGHT = 480;
            float ratio = (float) 480 / y;
            SCREEN_WIDTH = (int) (x * ratio);

        } else {
            ACTUAL_SCREEN_WIDTH = x;
            ACTUAL_SCREEN_HEIGHT = y;
            SCREEN_WIDTH = 480;
            float ratio = (float) 480 / x;
            SCREEN_HEIGHT = (int) (y * ratio);
        }
    }
    /**
     * After a landscape resize SCREEN_HEIGHT is 480, so this gives 1; in portrait, 1920 / 853
     * gives about 2.25.
     */
    public float getSizeRatio(){
        return landscape ? 480f / SCREEN_HEIGHT : (float)ACTUAL_SCREEN_HEIGHT / SCREEN_HEIGHT;
    }

    public Game(AndroidActivityBase base, SoundPlayer mSoundPlayer) {
        soundPlayer = mSoundPlayer;
        this.base = base;
    }

    public AndroidActivityBase getBase() {
        return base;
    }

    /**
     * Pauses and disposes the outgoing screen before replacing it. The new screen is not resumed
     * here, and a call before create throws because screen is still null.
     */
    public void setScreen(final Screen newScreen) {
        screen.pause();
        screen.dispose();
        screen = newScreen;
    }

    public void setSoundPlayer(final SoundPlayer sp) {
        soundPlayer = sp;
    }

    public SoundPlayer getSoundPlayer() {
        return soundPlayer;
    }

    @Override
    public void create() {
        Gdx.input.setInputProcessor(this);
        Gdx.input.setCatchBackKey(true);

        // Until this runs, screen is null; resume and pause check for that, but render, setScreen,
        // pushScreen and dispose do not.
        screen = getStartScreen();
    }

    public abstract Screen getStartScreen();

    public abstract void save();

    @Override
    public void resume() {
        if (screen != null) {
            screen.resume();
        }
        if (soundPlayer != null) {
            soundPlayer.resumeBGM();
        }
    }

    public void resumeBGM() {
        if (soundPlayer != null) {
            soundPlayer.resumeBGM();
        }
    }

    @Override
    public void render() {

        screen.update(Gdx.graphics.getDeltaTime());
        screen.updateTransitions(Gdx.graphics.getDeltaTime());
        screen.present(Gdx.graphics.getDeltaTime());

        // backPressed stays set while the key is held, so screen.backPressed runs once per press
        // rather than on every frame the key is down.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            if (backPressed == false) {
                backPressed = true;

                screen.backPressed();
            }
        } else {
            backPressed = false;
        }

        // Delayed callbacks run after the screen each frame and are never removed here, so each
        // one keeps receiving update calls. size() is read again on every pass, so an entry added
        // during an update is also updated in that frame.
        doMyDelayedStuff(Gdx.graphics.getDeltaTime());

    }

    public void addDelayed(CodeOnEndOfTransition codeToDelay){
        delayed.add(codeToDelay);
    }

    private void doMyDelayedStuff(float deltaTime) {
        for (int i = 0; i < delayed.size(); i++) {
            delayed.get(i).update(deltaTime);
        }
    }

    @Override
    public void resize(int width, int height) {


    }

    @Override
    public void pause() {
        if (screen != null) {
            screen.pause();
        }

        if (soundPlayer != null) {
            soundPlayer.endBGM();
        }

    }

    @Override
    public void dispose() {
        screen.dispose();

    }

    /**
     * Unlike setScreen, the old screen is only paused, not disposed, and no reference to it is
     * kept.
     */
    public void pushScreen(Screen screen) {
        this.screen.pause();
        this.screen = screen;
    }
}
