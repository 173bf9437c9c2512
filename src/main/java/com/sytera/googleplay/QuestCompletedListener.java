/*
 * Receives an item id and quest id to grant a reward or show completion.
 */
package com.sytera.googleplay;

public interface QuestCompletedListener {


    void giveReward(String itemId, String questId);

    void showQuestCompleted(String itemId, String questId);
}
