/*
 * Stand-in for play-services-games (not served): one achievement as the service reports it.
 */
package com.google.android.gms.games.achievement;

public interface Achievement {
    int TYPE_STANDARD = 0;
    int TYPE_INCREMENTAL = 1;
    int STATE_UNLOCKED = 0;
    int STATE_REVEALED = 1;

    String getAchievementId();
    String getName();
    int getType();
    int getState();
    int getCurrentSteps();
    int getTotalSteps();
}
