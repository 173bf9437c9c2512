// Stand-in for the Google Play games service, which cannot be had here. Signing in happens
// locally, the quest listener is kept, and scores, achievements and quest events are recorded
// nowhere; no quest ever completes and no screen of the service is shown: signing in and the
// screens asked for go to the log.
package com.sytera.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AVGoogleGameService implements GooglePlayInterface {

    private static final String TAG = "GooglePlay";

    private boolean signedIn = false;
    private QuestCompletedListener questListener;

    public AVGoogleGameService(Context context, Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void showAchievements() {
        Log.i(TAG, "achievements");
    }

    @Override
    public void unlockAchievement(String achievementId) {
    }

    @Override
    public void showLeaderboards() {
        Log.i(TAG, "leaderboards");
    }

    @Override
    public void showLeaderboard(String leaderboardId) {
    }

    @Override
    public void updateLeaderboard(String player, float value) {
    }

    @Override
    public void incrementAchievement(String achievementId, int amount) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void setQuestCompletedListener(QuestCompletedListener listener) {
        questListener = listener;
    }

    @Override
    public void showQuests() {
    }

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public void signOut() {
        signedIn = false;
    }

    @Override
    public void incrementQuestEvent(String id, int i) {
    }

    @Override
    public void checkForCompletedQuests() {
    }

    @Override
    public String getInvitationId() {
        return null;
    }

    @Override
    public void signIn() {
        Log.i(TAG, "sign in");
        signedIn = true;
    }
}
