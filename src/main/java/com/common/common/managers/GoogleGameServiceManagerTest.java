/*
 * Fallback game-service manager that ManagerClient.getManager creates by name when no real one is
 * registered. Each method only logs its own name through the private log helper and ignores every
 * argument. The getters return fixed values.
 */
package com.common.common.managers;

import android.app.Activity;
import android.content.Intent;

import com.common.common.utils.LogUtils;

public class GoogleGameServiceManagerTest implements GoogleGameServiceManager {

    /**
     * The "test " prefix keeps these lines apart from a real implementation's output under the
     * same TAG.
     */
    private void log(String msg)
    {
        LogUtils.log(TAG, "test " + msg);
    }

    @Override
    public void init(Activity context)
    {
        log("init");
    }

    @Override
    public void onResume(){
        log("onResume");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        log("onActivityResult");
    }

    @Override
    public void signIn()
    {
        log("signIn");
    }

    @Override
    public String getUserInfo() {
        log("getUserInfo");
        return "";
    }

    @Override
    public int getAccountStatus() {
        log("getAccountStatus");
        // Always 0, since no sign-in ever takes place here.
        return 0;
    }

    @Override
    public void signOut()
    {
        log("signOut");
    }

    @Override
    public void updateScore(String leaderboardId, int score)
    {
        log("updateScore");
    }

    @Override
    public void showLeaderboards(String leaderboardId, int requestCode)
    {
        log("showLeaderboards");
    }

    @Override
    public void unlockAchievements(int requestCode, String achievementId, int currentSteps)
    {
        log("unlockAchievements");
    }

    @Override
    public void showAchievements(){
        log("showAchievements");
    }

    @Override
    public boolean getShowAchievementsEntrance(){
        log("getShowAchievementsEntrance");
        // Always false, whatever signIn or signOut were called before.
        return false;
    }
}
