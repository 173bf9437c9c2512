/*
 * Checks the ease curves. Every ease, in each of IN, OUT and INOUT, maps 0 to 0 and 1 to 1 within
 * 0.01. For quad and bounce, the type decides which end of the curve is eased.
 */
package com.sytera.gdxutils.transitions.eases;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EaseTest {

    private static final Ease[] EASES = {new BackEase(), new BounceEase(), new CircEase(), new CubicEase(),
            new ElasticEase(), new ExpoEase(), new QuadEase(), new QuartEase(), new QuintEase(), new SineEase()};

    @Test
    public void everyEaseRunsFromStartToEndInEachType() {
        for (Ease.Type type : Ease.Type.values()) {
            for (Ease ease : EASES) {
                ease.type = type;
                String name = ease.getClass().getSimpleName() + " " + type;
                assertEquals(name, 0, ease.getValue(0), 0.01f);
                assertEquals(name, 1, ease.getValue(1), 0.01f);
            }
        }
    }

    @Test
    public void typesPickTheEasedEnd() {
        Ease quad = new QuadEase();
        quad.type = Ease.Type.IN;
        // Quad IN gives t² = 0.25 at 0.5, OUT gives 1 − (1 − t)² = 0.75, and INOUT passes through
        // the midpoint at 0.5.
        assertEquals(0.25f, quad.getValue(0.5f), 1e-6f);
        quad.type = Ease.Type.OUT;
        assertEquals(0.75f, quad.getValue(0.5f), 1e-6f);
        quad.type = Ease.Type.INOUT;
        assertEquals(0.5f, quad.getValue(0.5f), 1e-6f);
        Ease bounce = new BounceEase();
        bounce.type = Ease.Type.OUT;
        // At t = 1.5/2.75, bounce OUT gives 0.75. IN at the mirrored time 1 − t gives 1 − 0.75 =
        // 0.25.
        assertEquals(0.75f, bounce.getValue(1 / 2.75f * 1.5f), 1e-5f);
        bounce.type = Ease.Type.IN;
        assertEquals(0.25f, bounce.getValue(1 - 1 / 2.75f * 1.5f), 1e-5f);
    }
}
