package com.sytera.libgdxparts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.sytera.gdxutils.transitions.CodeOnEndOfTransition;
import com.sytera.gdxutils.transitions.DelayedCode;

public class ScreenTest {

    /** Counts the updates it gets, which only a transition still in the screen's list gets. */
    private static class Counted extends CodeOnEndOfTransition {
        int updates;

        Counted(float duration, DelayedCode code) {
            super(code);
            setDuration(duration);
        }

        @Override
        public void update(float deltaTime) {
            updates++;
            super.update(deltaTime);
        }
    }

    @Test
    public void updateTransitionsDropsFinishedOnesAndSkipsNone() {
        // Screen is given no game; only its transition list is used.
        Screen screen = new Screen(null) {
            public void update(float deltaTime) { }
            public void present(float deltaTime) { }
            public void pause() { }
            public void resume() { }
            public void dispose() { }
            public void backPressed() { }
        };
        // Zero duration: added ends on the first update it gets.
        Counted added = new Counted(0, () -> { });
        Counted first = new Counted(1, () -> screen.addTransition(added));
        Counted second = new Counted(5, () -> { });
        screen.addTransition(first);
        screen.addTransition(second);

        // first ends and is dropped; the one after it and the one its end adds still run this frame.
        screen.updateTransitions(1);
        assertEquals(1, second.updates);
        assertEquals(1, added.updates);
        // Dropped transitions get no more updates: first and added both stay at one, while second
        // reaches two.
        screen.updateTransitions(1);
        assertEquals(1, first.updates);
        assertEquals(1, added.updates);
        assertEquals(2, second.updates);
    }
}
