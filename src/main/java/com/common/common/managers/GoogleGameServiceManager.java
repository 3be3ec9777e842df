/*
 * Contract for a game-service session: init with an activity, forward onResume and
 * onActivityResult, and sign in or out. It also submits leaderboard scores, unlocks achievements
 * and opens their screens, and reports account status and achievements-entrance visibility.
 */
package com.common.common.managers;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

@Keep
public interface GoogleGameServiceManager {

    String TAG = "COM-GameServiceManager";

    void init(Activity context);

    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void signIn();

    String getUserInfo();

    int getAccountStatus();

    void signOut();

    void updateScore(String leaderboardId, int score);

    void showLeaderboards(String leaderboardId, int requestCode);

    void unlockAchievements(int requestCode, String achievementId, int currentSteps);

    void showAchievements();

    boolean getShowAchievementsEntrance();
}
