/*
 * Builds the end-of-run panel. The constructor places the background just above an advert strip of
 * height adHeight and lays out the buttons relative to it. setValues adds a title chosen by
 * outOfFuel, coin and distance counters that slide in one after another, and an advert from a
 * rotating slot. showPlus50Done needs setValues to have run first, since it rewrites coinText from
 * the stored coins.
 */
package com.sytera.agr.entities;

import com.sytera.ads.AVAdvert;
import com.sytera.ads.DynamicAdLoader;
import com.sytera.ads.Slot;
import com.sytera.agr.Assets;
import com.sytera.agr.Settings;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.gdxutils.transitions.CodeOnEndOfTransition;
import com.sytera.gdxutils.transitions.DelayedCode;
import com.sytera.gdxutils.transitions.MoveTransition;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.math.AVMathFunctions;
import com.sytera.sound.SoundPlayer;
import com.sytera.text.AVTextObject;

public class FinishScreen extends Entity

{

	public final AVSprite back;
	private final Screen screen;
	public BaseButton upgrade, ach, lb;
	public BaseButton plus50;
	public AVAdvert ad;
	AVTextObject coinText;
	int coins;

	public FinishScreen(Screen screen, float adHeight)
	{

		this.screen = screen;

		back = new AVSprite(Assets.hud.getTextureRegion("endpanel"));
		addChild(back);
		// Centres the panel horizontally, with its bottom 34 units below the top of the advert
		// strip, measured from the screen's bottom edge at -height/2.
		back.setPosition(-back.getWidth() / 2, -Game.getScreenHeight() / 2 + adHeight - 34);

		upgrade = new BaseButton(Assets.hud.getTextureRegion("button-continue"), Assets.hud.getTextureRegion("button-continue-press"));
		addChild(upgrade);
		upgrade.setPosition(back.getX() + back.getWidth() - upgrade.getWidth() - 35, back.getY() + 35);

		AVSprite win = new AVSprite(Assets.hud.getTextureRegion("a-endlevel-inner"));
		win.setPosition(back.getX() + 35, back.getY() + 35);
		addChild(win);

		ach = new BaseButton(Assets.hud.getTextureRegion("button-ach"), Assets.hud.getTextureRegion("button-ach-press"));
		addChild(ach);
		ach.setPosition(win.getX() + win.getWidth() - ach.getWidth() - 5, back.getY() + 35);

		lb = new BaseButton(Assets.hud.getTextureRegion("button-lb"), Assets.hud.getTextureRegion("button-lb-press"));
		addChild(lb);
		lb.setPosition(ach.getX() - lb.getWidth() - 5, back.getY() + 35);

		plus50 = new BaseButton(Assets.newStuff.getTextureRegion("plus50"),
				Assets.newStuff.getTextureRegion("plus50"));
		plus50.setScale(0.9f, 0.9f);
		addChild(plus50);
		plus50.setPosition(back.getX() + back.getWidth() - upgrade.getWidth() - 35, back.getY() + 25);

		// Moves upgrade up to 82 above the panel bottom, so plus50, placed at 25 using upgrade's
		// width, sits under it in the same column.
		upgrade.setPosition(back.getX() + back.getWidth() - upgrade.getWidth() - 35, back.getY() + 82);

	}

	public void setValues(boolean outOfFuel, int coins, int airTime, int flipScore, int wheelieScore, int stoppieScore,
			int total, int distance, int goals, final SoundPlayer soundPlayer, final Game game)
	{

		this.coins = coins;

		final AVSprite title;

		if (outOfFuel)
			title = new AVSprite(Assets.hud.getTextureRegion("emptytank"));
		else
			title = new AVSprite(Assets.hud.getTextureRegion("driverdown"));

		title.setPosition(-title.getWidth() / 2, back.getY() + back.getHeight() - title.getHeight() - 3);
		addChild(title);
		snapIn(title, 0);

		final Entity hold = new Entity();

		coinText = new AVTextObject(Assets.font, "" + AVMathFunctions.numberCoder(coins, ' '));
		addChild(coinText);
		coinText.setScale(0.7f, 0.7f);
		// Centres the 0.7-scaled text on back.x + 97 by subtracting half its scaled width; the
		// distance text uses back.x + 190 the same way.
		coinText.setPosition(back.getX() + 97 - coinText.getWidth() / 2 * coinText.scaleX, back.getY() + 40);
		snapIn(coinText, 0.2f);

		AVTextObject distanceText = new AVTextObject(Assets.font, "" + AVMathFunctions.numberCoder(distance, ' '));
		addChild(distanceText);
		distanceText.setScale(0.7f, 0.7f);
		distanceText.setPosition(back.getX() + 190 - distanceText.getWidth() / 2 * distanceText.scaleX,
				back.getY() + 40);
		snapIn(distanceText, 0.4f);

		hold.setPosition(85 - hold.getWidth() / 2, 10);
		addChild(hold);

		// Drops the advert from an earlier setValues call before adding a new one.
		if (ad != null)
			removeChild(ad);
		try
		{
			Slot slot;
			// Rotates through slots named finish1, finish2 and so on: when the current number has
			// no slot, it wraps to 1, then the counter advances for the next finish, e.g. 3 with
			// no finish3 uses finish1 and leaves 2.
			slot = DynamicAdLoader.getSlot("finish" + Settings.finishSlot);
			if (slot == null)
			{
				Settings.finishSlot = 1;
				slot = DynamicAdLoader.getSlot("finish" + Settings.finishSlot);
			}
			Settings.finishSlot++;
			ad = new AVAdvert(slot);
			ad.setPosition(back.getX() + 250, back.getY() + 150);
			addChild(ad);

			game.getBase().GoogleAnalyticsTrackEvent("ad shown", slot.slotid, "", 0);

		}
		catch (Exception e)
		{
			// Any failure in the advert block is only printed, so the rest of the panel stays as
			// set up.
			e.printStackTrace();
		}

	}

	/**
	 * Hides target, then after time seconds starts a 0.2 s slide from 600 units right to the
	 * position target has when the callback runs, and shows it; title, coins and distance use 0,
	 * 0.2 and 0.4 s to stagger.
	 */
	private void snapIn(final Entity target, float time)
	{
		target.visible = false;
		CodeOnEndOfTransition cd = new CodeOnEndOfTransition(new DelayedCode()
		{
			@Override
			public void codeToRun()
			{
				MoveTransition mt = new MoveTransition(target);
				mt.setEnd(target.getX(), target.getY());
				mt.setStart(target.getX() + 600, target.getY());
				mt.setDuration(0.2f);
				screen.addTransition(mt);
				target.visible = true;
			}

		});

		cd.setDuration(time);
		screen.addTransition(cd);
	}

	public void showPlus50Done()
	{
		// With 41 coins the counter shows 61 and money gains 20, since the int casts truncate both
		// products; each call also shifts the text 20 left.
		coinText.setText(AVMathFunctions.numberCoder((int) (coins * 1.5), ' '));
		coinText.setPosition(coinText.getX() - 20, coinText.getY());
		Settings.money += (int) (coins * 0.5f);
	}
}
