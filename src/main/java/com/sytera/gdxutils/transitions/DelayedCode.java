package com.sytera.gdxutils.transitions;

/**
 * Code handed to a CodeOnEndOfTransition, to be run later on the game's thread.
 */
public interface DelayedCode {

    /**
     * Runs once, as the end step of its transition.
     */
    public void codeToRun();
}
