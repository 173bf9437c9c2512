/*
 * Runnable that shows the activity's interstitial only once it has loaded, so an early run does
 * nothing.
 */
package com.sytera.activities;

class InterstitialShowRunnable implements Runnable {
    final GdxActivity activity;

    InterstitialShowRunnable(GdxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.inter.isLoaded()) {
            activity.inter.show();
        }
    }
}
