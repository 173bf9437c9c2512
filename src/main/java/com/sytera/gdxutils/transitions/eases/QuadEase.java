/*
 * Quadratic easing; in-out doubles t and, past the midpoint, --t shifts it, so 0.75 gives 0.875.
 */
package com.sytera.gdxutils.transitions.eases;

public class QuadEase extends Ease {


    @Override
    public float getValue(float t) {
        return switch (type) {
            case IN -> t * t;
            case OUT -> -t * (t - 2);
            default -> (t *= 2) < 1 ? 0.5f * t * t : -0.5f * (--t * (t - 2) - 1);
        };

    }
}
