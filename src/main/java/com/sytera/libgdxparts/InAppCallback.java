package com.sytera.libgdxparts;

/**
 * Told by the platform's billing each time a purchase is recorded, so the game can hand out what
 * was bought.
 */
public interface InAppCallback {

    /**
     * Carries no purchase, so the game reads the purchases itself.
     */
    public void handleNewPurchases();
}
