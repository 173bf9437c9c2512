/*
 * Shows a quest-complete panel with a fixed title, the given reward line, the given text wrapped
 * to the panel width, and a continue button. Every element is a child of one root entity that the
 * background renderer draws each frame. Layout is centred on the origin of the renderer's camera.
 * Touch input is polled each frame, and releasing a touch over the continue button returns to the
 * screen passed in. The device back action also returns to that screen.
 */
package com.sytera.agr.screens;

import com.sytera.agr.Assets;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.renderer.BackgroundRenderer;
import com.sytera.text.AVTextObject;
import com.sytera.text.AVWrappingTextObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class QuestRewardScreen extends Screen {


    private Entity main;

    private BackgroundRenderer renderer;


    private AVSprite back;

    private BaseButton continueBtn;

    private Entity startBtn;

    /**
     * True while the previous frame saw a touch, so that the first untouched frame can be treated
     * as the release.
     */
    private boolean touching = false;

    /**
     * Reused for every unproject; because it is only refreshed while touched, the release frame
     * tests the last touched world position.
     */
    private Vector3 touchPoint;

    private Screen prevScreen;

    public QuestRewardScreen(Game game, String reward, String text, Screen prevScreen) {
        super(game);
        this.prevScreen = prevScreen;
        renderer = new BackgroundRenderer(Assets.backs.getTextureRegion("upgradeback"));
        main = new Entity();

        touchPoint = new Vector3();

        back = new AVSprite(Assets.hud.getTextureRegion("endpanel"));
        main.addChild(back);
        // Centres the panel on the origin; the other elements are placed relative to its edges.
        back.setPosition(-back.getWidth() / 2, -back.getHeight() / 2);

        continueBtn = new BaseButton(Assets.hud.getTextureRegion("button-continue"), Assets.hud.getTextureRegion("button-continue-press"));
        main.addChild(continueBtn);
        // Pins the button's bottom-right corner 35 units inside the panel's bottom-right corner.
        continueBtn.setPosition(back.getX() + back.getWidth() - continueBtn.getWidth() - 35, back.getY() + 35);

        AVTextObject title = new AVTextObject(Assets.font, "Quest completed");
        main.addChild(title);
        title.setScale(.8f, .8f);
        // Centres by scaled width, nudged 5 right, and sits just under the panel's top edge; for a
        // width of 200 at scale .8, x = -80 + 5 = -75.
        title.setPosition(-title.getWidth() * title.scaleX / 2 + 5, back.getY() + back.getHeight() - title.getHeight() * title.scaleY - 5);

        AVTextObject rew = new AVTextObject(Assets.font, reward);
        main.addChild(rew);
        rew.setScale(.8f, .8f);
        // Stacks the reward line below the title, with a 15-unit gap between them.
        rew.setPosition(-rew.getWidth() * rew.scaleX / 2 + 5, title.getY() - rew.getHeight() * rew.scaleY - 15);

        // Wraps at the full panel width before scaling, so at scale .65 the text block ends up
        // narrower than the panel.
        AVWrappingTextObject nex = new AVWrappingTextObject(Assets.font, text, back.getWidth());
        nex.setJustification(AVWrappingTextObject.Justification.CENTER);
        main.addChild(nex);
        nex.setScale(.65f, .65f);
        nex.setPosition(-nex.getWidth() * nex.scaleX / 2 + 5, rew.getY() - nex.getHeight() * nex.scaleY );

    }

    @Override
    public void update(float deltaTime) {

        if (Gdx.input.isTouched()) {
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            // No guard on the touching flag here, so a touch that slides onto the button after
            // starting elsewhere still captures it.
            if (startBtn == null) {
                if (continueBtn.contains(touchPoint.x, touchPoint.y)) {
                    System.out.println("toucing);");
                    startBtn = continueBtn;
                }
            } else {
                startBtn.contains(touchPoint.x, touchPoint.y);

            }
            touching = true;
        } else {
            if (touching) {

                // Fires only when the finger lifts while still over the button that was captured,
                // so dragging off the button cancels.
                if (startBtn != null && startBtn.contains(touchPoint.x, touchPoint.y)) {
                    if (startBtn == continueBtn) {
                        game.setScreen(prevScreen);
                    }
                }


                startBtn = null;
                touching = false;
            }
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

    @Override
    public void backPressed() {
        // Same destination as the continue button.
        game.setScreen(prevScreen);
    }
}
