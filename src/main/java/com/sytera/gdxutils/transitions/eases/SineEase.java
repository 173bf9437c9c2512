/*
 * Sine easing over a quarter wave for IN and OUT; other types use half a cosine wave, giving 0.5
 * at t=0.5.
 */
package com.sytera.gdxutils.transitions.eases;

public class SineEase extends Ease {
    private static final float PI = (float) Math.PI;

    @Override
    public float getValue(float t) {
        return switch (type) {
            case IN -> -(float) Math.cos(t * (PI / 2)) + 1;
            case OUT -> (float) Math.sin(t * (PI / 2));
            default -> -0.5f * ((float) Math.cos(t * PI) - 1);
        };
    }
}
