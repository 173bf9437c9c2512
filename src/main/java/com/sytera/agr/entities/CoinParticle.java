/*
 * Plays a one-shot coin-star animation offset from a point and removes itself from its parent once
 * the animation stops playing; the frame array is static, built on the first construction and
 * shared by all instances.
 */
package com.sytera.agr.entities;

import com.sytera.agr.Assets;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.animation.AVSpriteAnimation;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class CoinParticle extends Entity
{
	private static AVTextureRegion[] sprites;

	private final AVSpriteAnimation art;

	public CoinParticle(float x, float y)
	{
		if (sprites == null)
			makeSprites();

		art = new AVSpriteAnimation(sprites, false);
		art.setLooping(false);
		addChild(art);

		setPosition(x - 20, y - 90);
	}

	private void makeSprites()
	{
		sprites = new AVTextureRegion[30];

		for (int i = 0; i < sprites.length; i++)
		{
			// Takes every other frame: i = 0 gives 1 and "01", i = 29 gives 59.
			int pos = (i + 1) * 2 - 1;
			sprites[i] = Assets.particles.getTextureRegion("a-coinstars" + (pos < 10 ? "0" : "") + pos);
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
