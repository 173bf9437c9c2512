/*
 * Shows a rating panel with a close button, a one-to-four-star button and a five-star button,
 * using the same poll-in-update touch handling as Rate2. A button is locked when the touch begins
 * and is acted on at release only if the last touch point is still inside it. The two star buttons
 * override contains to widen their hit area and to swap pressed and unpressed art. A low rating
 * hides this panel and reveals the Rate2 panel passed in; a high rating records the game as rated,
 * saves and opens a store link.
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
import com.badlogic.gdx.math.Vector3;

public class RateScreen extends Entity {

	private final Game game;
	private final Camera cam;
	private final Vector3 touchPoint;

	private final AVSprite back;
	private final BaseButton closeBtn, low, high;

	private boolean touching;
	private Entity touchBtn;
	private final Rate2 rate2;

	public RateScreen (final Camera cam, final Game game, final Rate2 r2) {

		rate2 = r2;
		this.game = game;
		this.cam = cam;
		touchPoint = new Vector3();

		back = new AVSprite(Assets.purchases.getTextureRegion("rate-panel-orange"));
		back.setPosition(-back.getWidth() / 2.0f, -back.getHeight() / 2.0f);
		addChild(back);

		closeBtn = new BaseButton(Assets.purchases.getTextureRegion("button-close-press-orange"), Assets.purchases.getTextureRegion("button-close-press-orange"));
		closeBtn.setPosition(back.getX() + back.getWidth() - closeBtn.getWidth(), back.getY() + back.getHeight() - closeBtn.getHeight());
		addChild(closeBtn);

		low = new BaseButton(Assets.purchases.getTextureRegion("button-14stars"), Assets.purchases.getTextureRegion("button-14stars-press")) {

			@Override
			public boolean contains(final float tX, final float tY) {
				boolean b = false;

				// The hit test extends the button's vertical range by 15 pixels above and below,
				// converted through getGlobalY; for a 60-pixel button at scale 1, the touchable
				// band is 90 pixels tall, while the horizontal range is unchanged.
				final float top = getGlobalY(unpressed.getY() + getHeight() * scaleY) + 15.0f;
				final float base = getGlobalY(unpressed.getY()) - 15.0f;

				if (tY >= base && tY <= top) {
					final float left = getGlobalX(unpressed.getX());
					final float right = getGlobalX(unpressed.getX() + getWidth() * scaleX);

					if (tX >= left && tX <= right) {
						b = true;
					}
				}

				// Every call also switches the visible art, so the held-touch calls in update keep
				// the pressed look in step with the finger.
				pressed.visible = b;
				unpressed.visible = !b;

				return b;
			}
		};
		// The low button sits left of the panel's centre line and the high button right of it,
		// each 5 pixels from the line and 9 pixels above the panel bottom.
		low.setPosition(back.getX() + back.getWidth() / 2.0f - low.getWidth() - 5.0f, back.getY() + 9.0f);
		addChild(low);

		high = new BaseButton(Assets.purchases.getTextureRegion("button-5stars"), Assets.purchases.getTextureRegion("button-5stars-press")) {

			@Override
			public boolean contains(final float tX, final float tY) {
				boolean b = false;

				// Uses the same widened hit test and art swap as the low button.
				final float top = getGlobalY(unpressed.getY() + getHeight() * scaleY) + 15.0f;
				final float base = getGlobalY(unpressed.getY()) - 15.0f;

				if (tY >= base && tY <= top) {
					final float left = getGlobalX(unpressed.getX());
					final float right = getGlobalX(unpressed.getX() + getWidth() * scaleX);

					if (tX >= left && tX <= right) {
						b = true;
					}
				}

				pressed.visible = b;
				unpressed.visible = !b;

				return b;
			}
		};
		high.setPosition(back.getX() + back.getWidth() / 2.0f + 5.0f, back.getY() + 9.0f);
		addChild(high);
	}

	public void update (final float delta) {

		if (Gdx.input.isTouched()) {

			touching = true;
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

				// Only the locked button is re-tested while held; its override refreshes its
				// pressed art as the finger moves on or off it.
				touchBtn.contains(touchPoint.x, touchPoint.y);
			}
		} else {

			if (touching) {

				touching = false;

				// An action fires only if the release position, which is the last unprojected
				// touch, is still inside the locked button.
				if (touchBtn != null && touchBtn.contains(touchPoint.x, touchPoint.y)) {

					game.getSoundPlayer().playSound(3);

					if (touchBtn == closeBtn) {

						visible = false;
					} else if (touchBtn == low) {

						low.unpress();
						visible = false;
						// A low rating hands over to the feedback panel instead of opening the
						// store.
						rate2.visible = true;
					} else if (touchBtn == high) {

						high.unpress();
						visible = false;
						Settings.rated = true;
						Settings.save();
						// Passes the game's package id to the platform base to open the store
						// page.
						game.getBase().openLink("com.sytera.agr", null);
					}
				}

				touchBtn = null;
			}
		}
	}
}
