/*
 * Spawns a smoke puff from the fishTruck "cloud" region and lets it rise: transitions on the given
 * screen slide its sprite 30 left and 10 down and scale it from 0.33 to full size over 0.45 s,
 * while update lifts the entity and fades the sprite. A delayed callback set to 0.5 s marks it
 * dead, which stops update, and reset rebuilds everything so an instance can be reused.
 */
package com.sytera.agr.entities;

import com.sytera.agr.Assets;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.transitions.CodeOnEndOfTransition;
import com.sytera.gdxutils.transitions.DelayedCode;
import com.sytera.gdxutils.transitions.MoveTransition;
import com.sytera.gdxutils.transitions.ScaleTransition;
import com.sytera.libgdxparts.Screen;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FishSmokeParticle extends Entity
{
	public boolean dead;
	private double ySpeed, xSpeed;

	private final AVSprite art;
	private float life;
	private final Screen screen;

	public FishSmokeParticle(double gX, double gY, Screen screen)
	{
		this(gX, gY, screen, Assets.fishTruck.getTextureRegion("cloud"));
	}

	public FishSmokeParticle(double gX, double gY, Screen screen, TextureRegion sprite)
	{
		this.screen = screen;
		art = new AVSprite(sprite);
		art.setAlpha(0.4f);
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
		art.setTint(1, 1, 1, 1);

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

		xSpeed = 0;
		// Rises straight up at 80 to 110 units per second, slowed by 2 per second in update.
		ySpeed = 80 + 30 * Math.random();

	}

	public void update(float deltaTime)
	{
		if (!dead)
		{
			ySpeed -= 2 * deltaTime;
			life += deltaTime;

			if (life > 0.03)
			{
				// Fades from full alpha at life 0.03, e.g. 0.49 at life 0.2, reaching 0 near
				// 0.363, after which it is clamped.
				art.setAlpha(1f - (life - 0.03f) * 3f);
				if (art.getAlpha() < 0)
					art.setAlpha(0);
			}
			x += deltaTime * xSpeed;
			y += deltaTime * ySpeed;

		}
	}
}
