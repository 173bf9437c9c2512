/*
 * Declares the game-services operations the game calls without platform code: achievements,
 * leaderboards, quests, sign-in state and start/stop hooks, plus a completed-quest listener and an
 * invitation id getter.
 */
package com.sytera.googleplay;

public interface GooglePlayInterface {

    void showAchievements();

    void unlockAchievement(String achievementId);

    void showLeaderboards();

    void showLeaderboard(String leaderboardId);

    void updateLeaderboard(String player, float value);

    void incrementAchievement(String achievementId, int amount);

    void onStart();

    void onStop();

    boolean isAvailable();

    void setQuestCompletedListener(QuestCompletedListener listener);

    void showQuests();

    boolean isSignedIn();

    void signOut();

    void incrementQuestEvent(String id, int i);

    void checkForCompletedQuests();

    String getInvitationId();

    void signIn();
}
