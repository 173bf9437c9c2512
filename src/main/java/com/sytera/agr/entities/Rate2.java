/*
 * Shows a feedback panel with a close button and two choices, and turns touches into button
 * actions. update is polled each frame: the first button under the finger when the touch begins is
 * remembered, held touches keep querying that button, and on release the action runs only if the
 * last touch point is still inside it. Closing or choosing "not now" just hides the panel; the
 * email choice also marks the game as rated, saves settings and opens an email through the
 * platform base.
 */
package com.sytera.agr.entities;

import com.sytera.agr.Assets;
import com.sytera.agr.Settings;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.libgdxparts.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

public class Rate2 extends Entity {

	private final Game game;
	private final Camera cam;
	private final Vector3 touchPoint;

	private final AVSprite back;
	private final BaseButton closeBtn, low, high;

	private boolean touching;
	private Entity touchBtn;

	public Rate2 (OrthographicCamera cam, final Game game) {

		this.game = game;
		this.cam = cam;
		touchPoint = new Vector3();

		back = new AVSprite(Assets.purchases.getTextureRegion("feedback-panel-orange"));
		// The panel is centred on this entity's origin, and the buttons are placed relative to it:
		// close in the top-right corner, and the two choices 9 pixels above the bottom edge and 5
		// pixels either side of the centre line.
		back.setPosition(-back.getWidth() / 2.0f, -back.getHeight() / 2.0f);
		addChild(back);

		closeBtn = new BaseButton(Assets.purchases.getTextureRegion("button-close-press-orange"), Assets.purchases.getTextureRegion("button-close-press-orange"));
		closeBtn.setPosition(back.getX() + back.getWidth() - closeBtn.getWidth(), back.getY() + back.getHeight() - closeBtn.getHeight());
		addChild(closeBtn);

		low = new BaseButton(Assets.purchases.getTextureRegion("button-notnow"), Assets.purchases.getTextureRegion("button-notnow-press"));
		low.setPosition(back.getX() + back.getWidth() / 2.0f + 5.0f, back.getY() + 9.0f);
		addChild(low);

		high = new BaseButton(Assets.purchases.getTextureRegion("button-emailus"), Assets.purchases.getTextureRegion("button-emailus-press"));
		high.setPosition(back.getX() + back.getWidth() / 2.0f - high.getWidth() - 5.0f, back.getY() + 9.0f);
		addChild(high);
	}

	public void update (final float delta) {

		if (Gdx.input.isTouched()) {

			touching = true;
			// unproject turns the screen-space touch into camera coordinates, so it can be
			// compared with the button positions.
			cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

			if (touchBtn == null) {

				if (closeBtn.contains(touchPoint.x, touchPoint.y)) {

					touchBtn = closeBtn;
				} else if (low.contains(touchPoint.x, touchPoint.y)) {

					touchBtn = low;
				} else if (high.contains(touchPoint.x, touchPoint.y)) {

					touchBtn = high;
				}
			} else {

				// While the finger stays down, only the locked button is tested, so sliding onto
				// another button does not switch targets.
				touchBtn.contains(touchPoint.x, touchPoint.y);
			}
		} else {

			if (touching) {

				touching = false;

				// touchPoint still holds the last held position, so dragging off the button before
				// lifting cancels the action.
				if (touchBtn != null && touchBtn.contains(touchPoint.x, touchPoint.y)) {

					game.getSoundPlayer().playSound(3);

					if (touchBtn == closeBtn) {

						visible = false;
					} else if (touchBtn == low) {

						low.unpress();
						visible = false;
					} else if (touchBtn == high) {

						high.unpress();
						visible = false;
						Settings.rated = true;
						Settings.save();

						game.getBase().openEmail("support@studio.example","Angry gran racing feedback");
					}
				}

				// Clearing the locked button lets the next touch choose a button again.
				touchBtn = null;
			}
		}
	}
}
