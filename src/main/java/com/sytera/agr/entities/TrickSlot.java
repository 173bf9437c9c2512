/*
 * A HUD line announcing a trick name with a score. It enters from the screen's centre, slides left
 * to x = -80, waits, then fades out and removes itself from the HUD. update receives its stack
 * position pos, so slots line up in rows 45 pixels apart. setValue redraws the digits and restarts
 * the wait and fade, unless the slot has already finished.
 */
package com.sytera.agr.entities;

import com.sytera.agr.Assets;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.Tintable;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;

public class TrickSlot extends Entity implements Tintable {

    private boolean moving = true, finished, fading;
    private float alpha = 1, timeTilFade;
    private final AVSprite nameS;
    private int value;
    private final HUD hud;

    public TrickSlot(final String name, final int val, final Screen stage, final HUD hud) {

        value = val;
        nameS = new AVSprite(Assets.hud.getTextureRegion(name));
        addChild(nameS);

        setPosition(Game.getScreenWidth() / 2, Game.getScreenHeight() / 2 - 110);

        this.hud = hud;

        setValue(val);
    }

    public void update(final float delta, final int pos) {

        if (moving) {

            // Slides at two screen widths per second; reaching -80 stops it and starts a
            // 1.5-second pause before fading.
            x -= (Game.getScreenWidth() * delta) * 2.0f;

            if (x < -80.0f) {

                x = -80.0f;
                moving = false;
                timeTilFade = 1.5f;
            }
        } else if (timeTilFade > 0) {

            timeTilFade -= delta;
        } else {

            fading = true;
        }

        if (fading) {

            // Alpha falls by one per second; at zero, the slot marks itself finished and
            // unregisters from the HUD both as a child and as a trick slot, so later setValue
            // calls do nothing.
            alpha -= delta;

            if (alpha > 0) {

                setTint(1.0f, 1.0f, 1.0f, alpha);
            } else {

                finished = true;
                hud.removeChild(this);
                hud.removeTrickSlot(this);
            }
        }

        // The target height is 110 pixels below centre minus 45 per slot position; a slot above
        // its target snaps down to it, and one below rises at 160 pixels per second.
        if (y > Game.getScreenHeight() / 2 - 110 - pos * 45) {

            y = Game.getScreenHeight() / 2 - 110 - pos * 45;
        } else if (y < Game.getScreenHeight() / 2 - 110 - pos * 45) {

            y += 160 * delta;
        }
    }

    private void setScore(final int val) {

        // Children are rebuilt from the name sprite alone, so old digits vanish; the digit run
        // starts 5 pixels past the entity's width at that point.
        removeAllChildren();
        addChild(nameS);

        // Splits val into five decimal digits, lowest first: 1230 gives 0, 3, 2, 1, 0. Digits
        // beyond the fifth are dropped.
        final int[] digits = new int[5];

        digits[0] = val % 10;
        digits[1] = (int) ((val - digits[0]) % 100 / 10.0f);
        digits[2] = (int) ((val - digits[0] - digits[1]) % 1000 / 100.0f);
        digits[3] = (int) ((val - digits[0] - digits[1] - digits[2]) % 10000 / 1000.0f);
        digits[4] = (int) ((val - digits[0] - digits[1] - digits[2] - digits[3]) % 100000 / 10000.0f);

        float xP = getWidth() + 5;

        boolean started = false;

        for (int i = digits.length - 1; i >= 0; i--) {

            // Leading zeros are skipped, so 1230 draws as 1 2 3 0; a value of 0 draws no digits at
            // all.
            if (digits[i] != 0 || started) {

                started = true;
                final AVSprite num = new AVSprite(Assets.hud.getTextureRegion("a-title-" + digits[i]));
                num.setPosition(xP, 0);
                xP += num.getWidth();
                addChild(num);
            }
        }
    }

    public boolean isFinished() {

        return finished;
    }

    @Override
    public void setTint(float r, float g, float b, float a) {

        // Tint is forwarded to every Tintable child, which is how the fade reaches the name and
        // the digits.
        for (int i = 0; i < children.size(); i++) {

            if (children.get(i) instanceof Tintable) {

                ((Tintable) children.get(i)).setTint(r, g, b, a);
            }
        }
    }

    public int getVal() {

        return value;
    }

    public void setValue(final int val) {

        if (!finished) {

            setScore(val);
            value = val;
            // Resetting tint and alpha brings a fading slot back to full opacity, and timeTilFade
            // restarts the pause.
            setTint(1, 1, 1, 1);
            timeTilFade = 1;
            setTint(1, 1, 1, 1);
            alpha = 1;
            fading = false;
        }
    }
}
