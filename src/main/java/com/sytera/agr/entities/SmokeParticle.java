/*
 * A puff of cloud art that grows, drifts and fades out, and can be reused through reset. reset
 * places the particle, registers move, scale and end-of-life transitions with the owning Screen,
 * and picks random speeds. update then moves the particle and fades the art until the end-of-life
 * transition sets dead. Once dead is true, update leaves the particle untouched, so it can be
 * reset and reused.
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

public class SmokeParticle extends Entity {

    private final AVSprite art;
    public boolean dead;
    private float life;
    private double xSpeed, ySpeed;
    private final Screen screen;

    public SmokeParticle(final double gX, final double gY, final Screen screen) {

        // The short constructor uses the current level's cloud region.
        this(gX, gY, screen, Assets.level[Settings.level].getTextureRegion("cloud"));
    }

    public SmokeParticle(final double gX, final double gY, final Screen screen, TextureRegion region) {

        this.screen = screen;

        art = new AVSprite(region);
        art.setAlpha(0.4f);
        addChild(art);

        reset(gX,gY);
    }

    public void reset(final double gX, final double gY) {

        x = (float) gX;
        y = (float) gY;

        setAlpha(1);
        life = 0;
		art.setPosition(0,0);
        art.setTint(1,1,1,1);

        // Over 0.45 seconds, the art slides 30 pixels left and 10 down while scaling from a third
        // of its size to full size.
        MoveTransition mt = new MoveTransition(art);
        mt.setStart(art.getX(), art.getY());
        mt.setEnd(art.getX() - 30, art.getY() - 10);
        mt.setDuration(0.45f);
        screen.addTransition(mt);

        ScaleTransition st = new ScaleTransition(art);
        float sc = 0.33f;
		st.setStart(sc, sc);
        st.setEnd(1.0f, 1.0f);
        st.setDuration(0.45f);
        screen.addTransition(st);

		dead = false;

        // This transition only waits 0.5 seconds and then marks the particle dead, just after the
        // move and scale finish.
        CodeOnEndOfTransition cd = new CodeOnEndOfTransition(new DelayedCode() {
            @Override
            public void codeToRun() {
                SmokeParticle.this.dead = true;
            }
        });
        cd.setDuration(0.5f);

        screen.addTransition(cd);

        // xSpeed falls in [-60, 0] and ySpeed in [30, 60] pixels per second, so puffs drift left
        // and up.
        xSpeed = -60 * Math.random();
        ySpeed = 30 + (Math.random() * 30);
    }

    public void update(final float delta) {

        if (!dead) {

            // Upward speed drops by 2 per second, a slow pull downward.
            ySpeed -= (delta * 2.0f);

            life += delta;

            if (life > 0.3) {

                // After 0.3 seconds, the art's alpha follows (0.5 - life) * 5, for example 0.5 at
                // life 0.4 and 0 at life 0.5, and is clamped so it never goes negative.
                art.setAlpha((0.5f - life) * 5.0f);

                if (art.getAlpha() < 0) {

                    art.setAlpha(0);
                }
            }

            x += delta * xSpeed;
            y += delta * ySpeed;
        }
    }
}
