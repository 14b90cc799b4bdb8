/*
 * Stand-in for play-services-games (not served): the achievements of one load.
 */
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Iteration only; the library's buffer also has get and getCount.
 */
public class AchievementBuffer implements Iterable<Achievement> {
    private List<Achievement> achievements;

    AchievementBuffer(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    public Iterator<Achievement> iterator() {
        return achievements.iterator();
    }

    public void release() {
        achievements = new ArrayList<Achievement>();
    }
}
