/*
 * Shows a 30-frame animation at a given best-distance point, horizontally centred there. It stays
 * stopped until PlayAnim starts it, plays once and triggers sound 10. Repeat calls do nothing.
 * After the animation passes frame 15, draw spawns a burst of 40 particles one time. Every draw
 * advances the particles by a fixed 1/60 second under gravity.
 */
package com.sytera.agr.entities;

import com.sytera.agr.Assets;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.animation.AVSpriteAnimation;
import com.sytera.math.Point;
import com.sytera.sound.SoundPlayer;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

public class Monkey extends Entity {

    private boolean played = false;
    private ArrayList<MonkeyParticle> particles = new ArrayList<MonkeyParticle>();

    /**
     * A particle starts at (20, 90) inside the entity. It moves left at 30 to 130 units per second
     * and up at 300 to 500, under a downward pull of 400. About 30% are tinted reddish, 30%
     * bluish, and the rest keep their normal colour.
     */
    private class MonkeyParticle extends AVSprite {
        public MonkeyParticle() {
            super(Assets.monkey.getTextureRegion("particle"));
            x = 20;
            y = 90;
            setPosition(x, y);
            xSpeed = -(30 + Math.random() * 100);
            ySpeed = 300 + Math.random() * 200;
            setScale(0.5f, 0.5f);

            double val = Math.random();
            if (val < 0.3) {
                setTint(1, 0.4f, 0.4f, 1);
            } else if (val < 0.6) {
                setTint(0.4f, 0.4f, 1, 1);
            }
        }

        private double xSpeed;
        private double ySpeed;

        public void update(float deltaTime) {
            ySpeed -= 400 * deltaTime;
            x += xSpeed * deltaTime;
            y += ySpeed * deltaTime;
            setPosition(x, y);
        }
    }

    public Monkey(Point best) {
        final AVTextureRegion[] monkeys = new AVTextureRegion[30];

        for (int i = 1; i <= monkeys.length; i++) {
            // Frames below 10 are zero-padded, so frame 1 loads "a-monkey01" and frame 12 loads
            // "a-monkey12".
            if (i < 10) {
                monkeys[i - 1] = Assets.monkey.getTextureRegion("a-monkey0"
                        + i);
            } else {
                monkeys[i - 1] = Assets.monkey.getTextureRegion("a-monkey" + i);
            }
        }

        anim = new AVSpriteAnimation(monkeys, false);
        anim.setLooping(false);
        addChild(anim);
        // Stopped so nothing plays until PlayAnim is called.
        anim.stop();
        setPosition((float) best.x - anim.getWidth() / 2, (float) best.y);
    }

    private AVSpriteAnimation anim;

    public void PlayAnim(SoundPlayer soundPlayer) {
        if (!played) {
            anim.play();
            played = true;
            soundPlayer.playSound(10);
        }
    }

    private void SpawnParticles() {
        for (int i = 0; i < 40; i++) {
            MonkeyParticle mp = new MonkeyParticle();
            particles.add(mp);
            addChild(mp);
        }
    }

    @Override
    public void draw(SpriteBatch batch) {
        super.draw(batch);
        // Spawning happens only while the list is empty, so the burst occurs once and the
        // particles are never removed.
        if (particles.size() <= 0) {
            if (anim.getCurrentFrame() > 15) {
                SpawnParticles();
            }
        }
        for (int i = 0; i < particles.size(); i++) {
            // A fixed step is used per draw call, so particle speed follows the frame rate rather
            // than real time.
            particles.get(i).update(1 / 60f);
        }
    }
}
