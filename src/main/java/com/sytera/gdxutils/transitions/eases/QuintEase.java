/*
 * Quintic easing: t^5 for IN, the shifted t^5+1 for OUT, and for other types halves built on
 * doubled t.
 */
package com.sytera.gdxutils.transitions.eases;

public class QuintEase extends Ease {


    @Override
    public float getValue(float t) {
        return switch (type) {
            case IN -> t * t * t * t * t;
            case OUT -> ((t -= 1) * t * t * t * t + 1);
            default -> (t *= 2) < 1
                    ? 0.5f * t * t * t * t * t
                    : 0.5f * ((t -= 2) * t * t * t * t + 2);
        };
    }
}
