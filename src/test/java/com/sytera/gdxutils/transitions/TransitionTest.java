/*
 * Checks the transitions. Move, scale and tint land exactly on their end values once time passes
 * the duration, even under an elastic ease, and stop writing to their target once done.
 * CodeOnEndOfTransition runs its code once, after its duration, or on the first update when no
 * duration is set.
 */
package com.sytera.gdxutils.transitions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.transitions.eases.ElasticEase;

public class TransitionTest {

    @Test
    public void moveScaleAndTintEndExactlyAtTheirEndValuesOnce() {
        Entity entity = new Entity();
        float[] tint = new float[4];
        MoveTransition move = new MoveTransition(entity);
        move.setEnd(10, 20);
        ScaleTransition scale = new ScaleTransition(entity);
        scale.setStart(0, 0);
        scale.setEnd(2, 3);
        TintTransition fade = new TintTransition((r, g, b, a) -> {
            tint[0] = r; tint[1] = g; tint[2] = b; tint[3] = a;
        });
        fade.setStartTint(1, 1, 1, 0);
        fade.setEndTint(0.5f, 0.25f, 0, 1);

        move.setDuration(1);
        // Half of a one-second move to (10, 20) puts the new entity at (5, 10).
        move.update(0.5f);
        assertEquals(5, entity.x, 1e-5f);
        assertEquals(10, entity.y, 1e-5f);
        for (Transition t : new Transition[] {move, scale, fade}) {
            t.setDuration(1);
            // Time past the duration still lands exactly on the end values.
            t.setEase(new ElasticEase());
            // For each of the three, the first step stays inside the one-second duration and the
            // second goes past it.
            t.update(0.45f);
            assertFalse(t.isDone());
            t.update(0.6f);
            assertTrue(t.isDone());
        }
        assertArrayEquals(new float[] {10, 20, 2, 3}, new float[] {entity.x, entity.y, entity.scaleX, entity.scaleY}, 0);
        assertArrayEquals(new float[] {0.5f, 0.25f, 0, 1}, tint, 0);

        // Once done they leave their target alone.
        entity.setPosition(0, 0);
        entity.setScale(1, 1);
        move.update(1);
        scale.update(1);
        assertArrayEquals(new float[] {0, 0, 1, 1}, new float[] {entity.x, entity.y, entity.scaleX, entity.scaleY}, 0);
    }

    @Test
    public void delayedCodeRunsOnceAfterItsDelay() {
        int[] runs = {0, 0};
        CodeOnEndOfTransition later = new CodeOnEndOfTransition(() -> runs[0]++);
        later.setDuration(1);
        // 0.6 s is less than the 1 s duration, so nothing runs yet. The second 0.6 s crosses the
        // duration and runs the code, and the later update adds no run.
        later.update(0.6f);
        assertEquals(0, runs[0]);
        later.update(0.6f);
        later.update(1);
        assertEquals(1, runs[0]);

        CodeOnEndOfTransition now = new CodeOnEndOfTransition(() -> runs[1]++);
        // With no duration set, the first update runs the code and the second does not run it
        // again.
        now.update(0);
        now.update(0);
        assertEquals(1, runs[1]);
    }
}
