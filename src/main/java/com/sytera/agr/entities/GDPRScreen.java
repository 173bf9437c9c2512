/*
 * An in-game consent panel. The constructor lays out a background panel and two buttons, placed
 * relative to the ad height. Each frame, update polls touch input and maps it into world
 * coordinates with the camera. It remembers which button a press started on, and on release acts
 * only if the finger is still over that button. It then records consent true or false on the
 * game's base and detaches and hides itself. snapIn queues a delayed slide-in for a child on the
 * owning screen.
 */
package com.sytera.agr.entities;

import com.sytera.agr.Assets;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.gdxutils.transitions.CodeOnEndOfTransition;
import com.sytera.gdxutils.transitions.DelayedCode;
import com.sytera.gdxutils.transitions.MoveTransition;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

public class GDPRScreen extends Entity {

    public BaseButton disagree, agree;
    private final Camera cam;
    public final AVSprite back;
    private final Vector3 touchPoint;
    private boolean touching = false;
    private Entity touchBtn;
    private final Screen screen;
    private final Game game;

    public GDPRScreen(Screen screen, float adHeight, Camera cam, Game game) {
        this.cam = cam;
        this.screen = screen;
        this.game = game;
        touchPoint = new Vector3();

        back = new AVSprite(Assets.gdpr.getTextureRegion("a-panel-coinshop"));
        addChild(back);
        back.setScale(0.9F);
        // Moving right by 5% of the width offsets the 0.9 scale horizontally. The y value is the
        // bottom edge of a view centred on zero, raised by adHeight so the ad strip stays clear,
        // then lowered 15.
        back.setPosition(-back.getWidth() / 2.0f + back.getWidth() *0.05F, -(Game.getScreenHeight() / 2) + adHeight - 15);

        disagree = new BaseButton(Assets.gdpr.getTextureRegion("a-title-notnow"), Assets.gdpr.getTextureRegion("a-title-notnow"));
        addChild(disagree);
        // Both buttons are placed from back.getY(), so they move with the panel when adHeight
        // changes.
        disagree.setPosition(-155.0F, back.getY() + 41);

        agree = new BaseButton(Assets.gdpr.getTextureRegion("a-button-freecoins"), Assets.gdpr.getTextureRegion("a-button-freecoins"));
        addChild(agree);
        agree.setPosition(-agree.getWidth() * 0.5F, back.getY() + 75);

    }

    public void update(float deltaTime) {
        if (Gdx.input.isTouched()) {
            touching = true;

            // unproject overwrites touchPoint in place, turning window pixels (y down) into camera
            // world coordinates; the one vector is reused every frame.
            cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            // The target is chosen only while none is held, so sliding onto the other button
            // mid-press does not switch targets.
            if (touchBtn == null) {

                if (agree.contains(touchPoint.x, touchPoint.y)) {
                    touchBtn = agree;
                } else if (disagree.contains(touchPoint.x, touchPoint.y)) {
                    touchBtn = disagree;
                }
            } else {
                touchBtn.contains(touchPoint.x, touchPoint.y);
            }
        } else if (touching) {
            touching = false;

            if (touchBtn != null) {
                // touchPoint still holds the last held position. A release after dragging off the
                // original button therefore does nothing.
                if (touchBtn.contains(touchPoint.x, touchPoint.y)) {

                    game.getSoundPlayer().playSound(3);

                    if (touchBtn == agree) {
                        game.getBase().setGDPRConsent(true);
                        // Both choices remove the panel in the same way; only the consent value
                        // differs.
                        parent = null;
                        visible = false;
                    } else if (touchBtn == disagree) {
                        game.getBase().setGDPRConsent(false);
                        parent = null;
                        visible = false;
                    }
                }
            }
            // This is cleared even on a cancelled press, so the next press picks its button
            // afresh.
            touchBtn = null;
        }

    }

    /**
     * title is hidden until time seconds pass. It then slides from 600 units right of its position
     * to its position in 0.2 s. For example, at (10,50) with time 1 it is hidden for 1 s, then
     * moves from (610,50) to (10,50). Position is read when the delayed code runs.
     */
    private void snapIn(final Entity title, float time) {
        title.visible = false;

        CodeOnEndOfTransition cd = new CodeOnEndOfTransition(new DelayedCode() {
            @Override
            public void codeToRun() {
                MoveTransition mt = new MoveTransition(title);

                mt.setEnd(title.getX(), title.getY());
                mt.setStart(title.getX() + 600, title.getY());
                mt.setDuration(0.2f);
                screen.addTransition(mt);

                title.visible = true;
            }
        });
        cd.setDuration(time);

        screen.addTransition(cd);

    }
}
