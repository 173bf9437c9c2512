/*
 * Exponential easing on powers of 2 with exponent 10, choosing IN, OUT or in-out from the
 * inherited type.
 */
package com.sytera.gdxutils.transitions.eases;

public class ExpoEase extends Ease {


    @Override
    public float getValue(float t) {
        return switch (type) {
            // 2^(10*(0-1)) is 2^-10, not 0, so t=0 is returned exactly.
            case IN -> t == 0 ? 0 : (float) Math.pow(2, 10 * (t - 1));
            case OUT -> t == 1 ? 1 : -(float) Math.pow(2, -10 * t) + 1;
            default -> {
                if (t == 0) yield 0;
                if (t == 1) yield 1;
                if ((t *= 2) < 1) yield 0.5f * (float) Math.pow(2, 10 * (t - 1));
                yield 0.5f * (-(float) Math.pow(2, -10 * (t - 1)) + 2);
            }
        };
    }
}
