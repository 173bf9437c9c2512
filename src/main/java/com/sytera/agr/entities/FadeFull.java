/*
 * Full-screen overlay built from the hud "back2" region, with no state guard. Every fadeIn resets
 * alpha to 0, shows the overlay and tweens the sprite's tint alpha up over 0.5 s. Every fadeOut
 * tweens it down over 0.9 s and queues a delayed callback that hides the overlay. Overlapping
 * calls each queue their own transitions on the screen.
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

public class FadeFull extends Entity implements Tintable
{

	private final AVSprite sprite;

	public FadeFull()
	{
		AVTextureRegion region = Assets.hud.getTextureRegion("back2").copy();
		// Trims one pixel off each edge of the copied region before it is stretched over the
		// screen.
		region.setRegionX(region.getRegionX() + 1);
		region.setRegionY(region.getRegionY() + 1);
		region.setRegionWidth(region.getRegionWidth() - 2);
		region.setRegionHeight(region.getRegionHeight() - 2);

		sprite = new AVSprite(region);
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
		setAlpha(0f);
		visible = true;
		TintTransition tt = new TintTransition(this);
		tt.setStartTint(1f, 1f, 1f, 0f);
		tt.setEndTint(1f, 1f, 1f, 1f);
		tt.setDuration(0.5f);
		screen.addTransition(tt);

	}

	public void fadeOut(Screen screen)
	{
		setAlpha(1f);

		TintTransition tt = new TintTransition(this);
		tt.setStartTint(1f, 1f, 1f, 1f);
		tt.setEndTint(1f, 1f, 1f, 0f);
		tt.setDuration(0.9f);
		screen.addTransition(tt);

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
