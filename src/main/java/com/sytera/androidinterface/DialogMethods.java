package com.sytera.androidinterface;

/**
 * What the game runs when the player answers a platform dialog.
 */
public interface DialogMethods {

    /**
     * Run when the player accepts the dialog.
     */
    public void yes();

    /**
     * Run when the player declines it.
     */
    public void no();
}
