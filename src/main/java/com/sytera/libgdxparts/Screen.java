package com.sytera.libgdxparts;

import com.sytera.gdxutils.transitions.Transition;

import java.util.ArrayList;

/**
 * One screen of the game. Game calls update, updateTransitions and present each frame; the
 * transitions added here run until they are done and are then dropped.
 */
public abstract class Screen {

    protected final Game game;
    /**
     * Kept in the order added and updated in that order each frame.
     */
    private final ArrayList<Transition> transitions = new ArrayList<>();

    public Screen(Game game) {
        this.game = game;
    }

    public void addTransition(Transition transition) {
        transitions.add(transition);
    }

    /**
     * Reads the size on every pass, so a transition added by another's end code (a delayed move,
     * for example) is updated in the same frame.
     */
    public void updateTransitions(float deltaTime) {
        for (int i = 0; i < transitions.size(); i++) {
            Transition transition = transitions.get(i);
            transition.update(deltaTime);
            if (transition.isDone()) {
                // Dropped in the same pass. i steps back so the next transition, shifted into this
                // slot, is not skipped.
                transitions.remove(i);
                i--;
            }
        }
    }

    public abstract void update(float deltaTime);

    public abstract void present(float deltaTime);

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();

    public abstract void backPressed();
}
