package com.sytera.gdxutils.transitions;

import com.sytera.gdxutils.Tintable;

/**
 * Changes a tint, red, green, blue and alpha, from a start to an end colour; the fades use it to
 * change only the alpha.
 */
public class TintTransition extends Transition {

    private final Tintable target;
    /**
     * Both ends default to opaque white, so setting only one end fades from or to opaque white.
     */
    private final float[] start = {1, 1, 1, 1};
    private final float[] end = {1, 1, 1, 1};

    public TintTransition(Tintable target) {
        this.target = target;
    }

    public void setStartTint(float r, float g, float b, float a) {
        start[0] = r;
        start[1] = g;
        start[2] = b;
        start[3] = a;
    }

    public void setEndTint(float r, float g, float b, float a) {
        end[0] = r;
        end[1] = g;
        end[2] = b;
        end[3] = a;
    }

    @Override
    protected void apply(float amount) {
        // Each channel blends on its own. For example, alpha 1 to 0 at amount 0.25 gives 0.75.
        target.setTint(start[0] + (end[0] - start[0]) * amount,
                start[1] + (end[1] - start[1]) * amount,
                start[2] + (end[2] - start[2]) * amount,
                start[3] + (end[3] - start[3]) * amount);
    }
}
