/*
 * A confirm panel centred on its own origin, holding a background, a yes button with buy textures,
 * a no button with cancel textures and one swappable content entity. show and hide slide the whole
 * panel vertically over SLIDE_DURATION by queuing a move transition and a timed callback on the
 * given Screen. The hiding and visible flags together gate both calls, so neither can start while
 * a slide is running.
 */
package com.sytera.agr.shop;

import com.sytera.agr.Assets;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.gdxutils.transitions.CodeOnEndOfTransition;
import com.sytera.gdxutils.transitions.DelayedCode;
import com.sytera.gdxutils.transitions.MoveTransition;
import com.sytera.gdxutils.transitions.eases.BounceEase;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ConfirmWindow extends Entity {

	/**
	 * Seconds for each slide, also used as the callback duration so the flag change lands as the
	 * slide ends.
	 */
	public static final float SLIDE_DURATION = 0.5f;

	public BaseButton yes, no;
	/**
	 * Starts true with visible false, which is the only state show accepts.
	 */
	private boolean hiding = true;
	private Entity content;

	public ConfirmWindow() {
		visible = false;
		AVSprite back = new AVSprite(Assets.shop.getTextureRegion("confirmwindow"));
		back.setPosition(-back.getWidth() / 2, -back.getHeight() / 2);
		addChild(back);

		yes = makeBtn("yes");
		no = makeBtn("no");

		addChild(yes);
		addChild(no);

		// Both buttons sit 50 above the background's bottom, mirrored about its centre: yes starts
		// 70 right of it and no ends 70 left of it.
		yes.setPosition(back.getX() + back.getWidth() / 2 + 70, back.getY() + 50);
		no.setPosition(back.getX() + back.getWidth() / 2 - no.getWidth() - 70, back.getY() + 50);

	}

	public void setContent(Entity newContent) {
		// Removes the previous content first, so at most one content child is attached.
		if (content != null) {
			removeChild(content);
		}

		content = newContent;
		addChild(content);
	}

	private BaseButton makeBtn(String name) {
		TextureRegion unpressed, pressed;
		// Any name other than "yes" gets the cancel textures.
		if (name.equals("yes")) {
			unpressed = Assets.shop.getTextureRegion("button-buy");
			pressed = Assets.shop.getTextureRegion("button-buy-press");
		} else {
			unpressed = Assets.shop.getTextureRegion("button-cancel");
			pressed = Assets.shop.getTextureRegion("button-cancel-press");
		}

		return new BaseButton(unpressed, pressed);
	}

	public void hide(Screen screen) {
		// Runs only when fully shown; hiding is set at once, and visible clears only after the
		// upward slide ends.
		if (!hiding && visible) {
			hiding = true;
			MoveTransition moveTransition = new MoveTransition(this);
			moveTransition.setStart(0, 0);
			moveTransition.setEnd(0, Game.getScreenHeight());
			moveTransition.setDuration(SLIDE_DURATION);
			screen.addTransition(moveTransition);

			CodeOnEndOfTransition codeTransition = new CodeOnEndOfTransition(new DelayedCode() {
				@Override
				public void codeToRun() {
					visible = false;
				}
			});
			codeTransition.setDuration(SLIDE_DURATION);
			screen.addTransition(codeTransition);
		}
	}

	public void show(Screen screen) {
		// Runs only when fully hidden; visible is set first so the panel is drawn while it drops
		// from screen height to 0 with a bounce ease.
		if (hiding && !visible) {
			visible = true;

			MoveTransition moveTransition = new MoveTransition(this);
			moveTransition.setEase(new BounceEase());
			moveTransition.setStart(0, Game.getScreenHeight());
			moveTransition.setEnd(0, 0);
			moveTransition.setDuration(SLIDE_DURATION);
			screen.addTransition(moveTransition);

			CodeOnEndOfTransition codeTransition = new CodeOnEndOfTransition(new DelayedCode() {
				@Override
				public void codeToRun() {
					hiding = false;
				}
			});
			codeTransition.setDuration(SLIDE_DURATION);
			screen.addTransition(codeTransition);
		}
	}

	/**
	 * Returns the hiding flag, which stays true from the start of hide until the next show's slide
	 * has finished, including while the panel sits hidden.
	 */
	public boolean isMoving() {
		return hiding;
	}
}
