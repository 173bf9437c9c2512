/*
 * Plays a one-shot fuel animation offset 20 left and 20 down from a point and removes itself from
 * its parent once playback stops; the frames are a static array built on the first construction.
 */
package com.sytera.agr.entities;

import com.sytera.agr.Assets;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.animation.AVSpriteAnimation;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class FuelParticle extends Entity
{
	private static AVTextureRegion[] sprites;

	private final AVSpriteAnimation art;

	public FuelParticle(float x, float y)
	{
		if (sprites == null)
			makeSprites();

		art = new AVSpriteAnimation(sprites, false);
		art.setLooping(false);
		addChild(art);

		setPosition(x - 20, y - 20);
	}

	private void makeSprites()
	{
		sprites = new AVTextureRegion[26];

		for (int i = 0; i < sprites.length; i++)
		{
			// Only odd frames are used: i = 0 loads "a-fuel01" and i = 25 loads "a-fuel51".
			int pos = (i + 1) * 2 - 1;
			sprites[i] = Assets.particles.getTextureRegion("a-fuel" + (pos < 10 ? "0" : "") + pos);
		}
	}

	@Override
	public void draw(SpriteBatch batch)
	{
		super.draw(batch);
		if (!art.getPlaying())
			parent.removeChild(this);
	}

}
