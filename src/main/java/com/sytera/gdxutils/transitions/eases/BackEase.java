/*
 * Cubic back easing that overshoots by s: IN dips below 0 first, OUT passes 1 then settles, other
 * types do both.
 */
package com.sytera.gdxutils.transitions.eases;

public class BackEase extends Ease {


    @Override
    public float getValue(float t) {
        float s = 1.1f;
        return switch (type) {
            // t=0.5 gives 0.25*(2.1*0.5-1.1)=-0.0125, just below zero.
            case IN -> t * t * ((s + 1) * t - s);
            case OUT -> ((t -= 1) * t * ((s + 1) * t + s) + 1);
            default -> {
                if ((t *= 2) < 1) {
                    yield 0.5f * (t * t * (((s *= (1.525f)) + 1) * t - s));
                }
                yield 0.5f * ((t -= 2) * t * (((s *= (1.525f)) + 1) * t + s) + 2);
            }
        };

    }
}
