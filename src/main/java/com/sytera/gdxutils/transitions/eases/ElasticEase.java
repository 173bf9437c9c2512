/*
 * Elastic easing: an exponentially scaled sine that rings around the start (IN), the end (OUT), or
 * both halves (other types). Amplitude, period and s begin as local zeros, so each call settles on
 * amplitude 1, period 0.3 (0.45 for in-out) and s equal to a quarter period.
 */
package com.sytera.gdxutils.transitions.eases;

public class ElasticEase extends Ease {

    private static final float PI = (float) Math.PI;

    @Override
    public float getValue(float t) {
        float amplitude = 0;
        float period = 0;
        float s = 0;
        return switch (type) {
            case IN -> {
                // Endpoint guards return exact values; at t=0 the formula would give 2^-10 times a
                // sine, not 0.
                if (t == 0) yield 0;
                if (t == 1) yield 1;
                if (period == 0) period = 0.3f;
                if (amplitude == 0 || amplitude < 1) {
                    amplitude = 1;
                    s = period / 4;
                } else s = period / (2 * PI) * (float) Math.asin(1 / amplitude);
                // Java evaluates left to right, so the shift t-=1 inside the power also applies to
                // the sine term.
                yield -(amplitude * (float) Math.pow(2, 10 * (t -= 1)) * (float) Math.sin((t - s) * (2 * PI) / period));
            }
            case OUT -> {
                if (t == 0) yield 0;
                if (t == 1) yield 1;
                if (period == 0) period = 0.3f;
                if (amplitude == 0 || amplitude < 1) {
                    amplitude = 1;
                    s = period / 4;
                } else s = period / (2 * PI) * (float) Math.asin(1 / amplitude);
                yield (amplitude * (float) Math.pow(2, -10 * t) * (float) Math.sin((t - s) * (2 * PI) / period) + 1);
            }
            default -> {
                if (t == 0) yield 0;
                // t is doubled here, so an input of 1 hits this guard.
                if ((t *= 2) == 2) yield 1;
                if (period == 0) period = 0.3f * 1.5f;
                if (amplitude == 0 || amplitude < 1) {
                    amplitude = 1;
                    s = period / 4;
                } else s = period / (2 * PI) * (float) Math.asin(1 / amplitude);
                if (t < 1)
                    yield -0.5f * (amplitude * (float) Math.pow(2, 10 * (t -= 1)) * (float) Math.sin((t - s) * (2 * PI) / period));
                yield amplitude * (float) Math.pow(2, -10 * (t -= 1)) * (float) Math.sin((t - s) * (2 * PI) / period) * 0.5f + 1;
            }
        };
    }
}
