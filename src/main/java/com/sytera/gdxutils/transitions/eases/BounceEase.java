/*
 * Bounce easing for transitions: OUT follows bounceOut directly, and IN mirrors it in both time
 * and value, so its bounces come first.
 */
package com.sytera.gdxutils.transitions.eases;

public class BounceEase extends Ease {


    @Override
    public float getValue(float t) {
        return switch (type) {
            case IN -> 1 - bounceOut(1 - t);
            case OUT -> bounceOut(t);
            // Runs IN over the first half of t and OUT over the second, each scaled into half the
            // value range; t = 0.5 gives 0.5 from either side.
            default -> t < 0.5f ? (1 - bounceOut(1 - t * 2)) * 0.5f : bounceOut(t * 2 - 1) * 0.5f + 0.5f;
        };
    }

    /**
     * Falls to 1 and bounces three times, each bounce lower, landing on 1 at t = 1.
     */
    private static float bounceOut(float t) {
        if (t < 1 / 2.75f) {
            return 7.5625f * t * t;
        } else if (t < 2 / 2.75f) {
            return 7.5625f * (t -= 1.5f / 2.75f) * t + 0.75f;
        } else if (t < 2.5f / 2.75f) {
            return 7.5625f * (t -= 2.25f / 2.75f) * t + 0.9375f;
        }
        return 7.5625f * (t -= 2.625f / 2.75f) * t + 0.984375f;
    }
}
