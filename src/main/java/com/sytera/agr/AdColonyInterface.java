/*
 * Platform hook that registers a reward listener and shows a video for a zone.
 */
package com.sytera.agr;

public interface AdColonyInterface {
    void setAdColonyRewardListener(AdColonyListener listener);

    void showAdColonyVideo(String zone);
}
