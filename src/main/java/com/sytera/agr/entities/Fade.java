/*
 * Full-screen overlay that fades in and out by tweening its sprite's tint alpha over 0.5 s through
 * transitions on the given screen. The hiding flag and visible act as a small state machine:
 * fadeIn runs only from fully hidden and clears hiding when its callback fires, and fadeOut runs
 * only from fully shown and sets hiding at once. A call made while the other fade is still running
 * is therefore ignored.
 */
package com.sytera.agr.entities;

import com.sytera.agr.Assets;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.Tintable;
import com.sytera.gdxutils.transitions.CodeOnEndOfTransition;
import com.sytera.gdxutils.transitions.DelayedCode;
import com.sytera.gdxutils.transitions.TintTransition;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.texture.AVTextureRegion;

public class Fade extends Entity implements Tintable
{

	private final AVSprite sprite;
	private boolean hiding = true;

	public Fade()
	{
		AVTextureRegion region = Assets.hud.getTextureRegion("back").copy();
		// Trims one pixel from each edge of the copied region, so only its interior is stretched.
		region.setRegionX(region.getRegionX() + 1);
		region.setRegionY(region.getRegionY() + 1);
		region.setRegionWidth(region.getRegionWidth() - 2);
		region.setRegionHeight(region.getRegionHeight() - 2);
		sprite = new AVSprite(region);
		// Scale is screen size over sprite size plus 0.1, e.g. 800 wide over a 100-wide sprite
		// gives 8.1; the sprite then starts half a screen left and down from the entity's origin,
		// one unit beyond.
		sprite.setScale((float) Game.getScreenWidth() / sprite.getWidth() + 0.1f,
				(float) Game.getScreenHeight() / sprite.getHeight() + 0.1f);
		sprite.setPosition(-Game.getScreenWidth() / 2 - 1, -Game.getScreenHeight() / 2 - 1);
		addChild(sprite);
		visible = false;
	}

	@Override
	public void setTint(float r, float g, float b, float a)
	{
		sprite.setTint(r, g, b, a);
	}

	public void fadeIn(Screen screen)
	{
		if (hiding && !visible)
		{
			visible = true;
			TintTransition tt = new TintTransition(this);
			tt.setStartTint(1f, 1f, 1f, 0f);
			tt.setEndTint(1f, 1f, 1f, 1f);
			tt.setDuration(0.5f);
			screen.addTransition(tt);
			CodeOnEndOfTransition cd = new CodeOnEndOfTransition(new DelayedCode()
			{
				@Override
				public void codeToRun()
				{
					hiding = false;
				}
			});
			cd.setDuration(0.5f);
			screen.addTransition(cd);
		}
	}

	public void fadeOut(Screen screen)
	{
		if (!hiding && visible)
		{
			TintTransition tt = new TintTransition(this);
			tt.setStartTint(1f, 1f, 1f, 1f);
			tt.setEndTint(1f, 1f, 1f, 0f);
			tt.setDuration(0.5f);
			screen.addTransition(tt);

			hiding = true;
			CodeOnEndOfTransition cd = new CodeOnEndOfTransition(new DelayedCode()
			{
				@Override
				public void codeToRun()
				{
					visible = false;
				}
			});
			cd.setDuration(0.5f);
			screen.addTransition(cd);
		}
	}

}
