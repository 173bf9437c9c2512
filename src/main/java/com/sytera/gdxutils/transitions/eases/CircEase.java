/*
 * Circular easing built on quarter circles via sqrt(1-t*t); the inherited type picks IN, OUT, or
 * an in-out that doubles t and uses each half.
 */
package com.sytera.gdxutils.transitions.eases;

public class CircEase extends Ease {


    @Override
    public float getValue(float t) {
        return switch (type) {
            case IN -> -((float) Math.sqrt(1 - t * t) - 1);
            case OUT -> (float) (Math.sqrt(1 - (t -= 1) * t));
            default -> (t *= 2) < 1
                    ? -0.5f * ((float) (Math.sqrt(1 - t * t)) - 1)
                    : 0.5f * ((float) (Math.sqrt(1 - (t -= 2) * t)) + 1);
        };
    }
}
