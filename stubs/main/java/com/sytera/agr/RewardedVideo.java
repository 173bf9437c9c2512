// Stand-in for the rewarded-video advert network behind AdColonyInterface, which cannot be had
// here. No video plays: each one asked for counts as watched to the end at once, and its zone's
// reward, one unit, is reported to the listener.
package com.sytera.agr;

/**
 * Rewarded videos by zone.
 */
public class RewardedVideo {

    private AdColonyListener listener;

    public void setListener(AdColonyListener listener) {
        this.listener = listener;
    }

    public void show(String zone) {
        if (listener != null) {
            listener.giveReward(zone, 1);
        }
    }
}
