/*
 * Spawns a short-lived green particle at a world point and animates it on two tracks: transitions
 * queued on the given screen slide its sprite 30 left and 10 down and scale it from 0.33 to full
 * size over 0.45 s, while update moves the whole entity by a random velocity and fades the sprite.
 * A delayed callback set to 0.5 s turns on dead, after which update does nothing, and reset
 * rebuilds all of this so an instance can be reused.
 */
package com.sytera.agr.entities;

import com.sytera.agr.Assets;
import com.sytera.agr.Settings;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.transitions.CodeOnEndOfTransition;
import com.sytera.gdxutils.transitions.DelayedCode;
import com.sytera.gdxutils.transitions.MoveTransition;
import com.sytera.gdxutils.transitions.ScaleTransition;
import com.sytera.libgdxparts.Screen;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BeanParticle extends Entity
{
	public boolean dead;
	private double ySpeed, xSpeed;

	private final AVSprite art;
	private float life;
	private final Screen screen;

	public BeanParticle(double gX, double gY, Screen screen)
	{
		this(gX, gY, screen, Assets.level[Settings.level].getTextureRegion("beanparticle"));
	}

	public BeanParticle(double gX, double gY, Screen screen, TextureRegion sprite)
	{
		this.screen = screen;
		art = new AVSprite(sprite);
		art.setAlpha(0.4f);
		art.setTint(0.5f, 1f, 0.5f, 0.4f);
		addChild(art);
		reset(gX, gY);

	}

	public void reset(double gX, double gY)
	{

		x = (float) gX;
		y = (float) gY;
		setAlpha(1f);

		life = 0;

		art.setPosition(0, 0);
		art.setTint(0.2f, 0.7f, 0.2f, 1f);

		MoveTransition mt = new MoveTransition(art);
		mt.setStart(art.getX(), art.getY());
		mt.setEnd(art.getX() - 30, art.getY() - 10);
		mt.setDuration(0.45f);
		screen.addTransition(mt);

		ScaleTransition st = new ScaleTransition(art);
		float sc = 0.33f;
		st.setStart(sc, sc);
		st.setEnd(1f, 1f);
		st.setDuration(0.45f);
		screen.addTransition(st);

		dead = false;

		CodeOnEndOfTransition cd = new CodeOnEndOfTransition(new DelayedCode()
		{
			@Override
			public void codeToRun()
			{
				dead = true;
			}
		});
		cd.setDuration(0.5f);
		screen.addTransition(cd);

		// xSpeed falls in (-60, 0] and ySpeed in [30, 60), so particles drift left and up, with
		// ySpeed losing 2 per second in update.
		xSpeed = -60 * Math.random();
		ySpeed = 30 + 30 * Math.random();

	}

	public void update(float deltaTime)
	{
		if (!dead)
		{
			ySpeed -= 2 * deltaTime;
			life += deltaTime;

			if (life > 0.3)
			{
				// Linear fade from full alpha at life 0.3 to zero at 0.5, e.g. life 0.4 gives 0.5;
				// past 0.5 the value goes negative, hence the clamp.
				art.setAlpha((0.5f - life) * 5f);
				if (art.getAlpha() < 0)
					art.setAlpha(0);
			}
			x += deltaTime * xSpeed;
			y += deltaTime * ySpeed;

		}
	}
}
