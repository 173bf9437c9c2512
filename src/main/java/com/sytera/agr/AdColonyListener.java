/*
 * Receives the reward amount granted for a video zone.
 */
package com.sytera.agr;

public interface AdColonyListener {
    void giveReward(String zone, int amount);
}
