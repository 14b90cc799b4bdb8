/*
 * Stand-in for play-services-games (not served): the local player's achievements, kept in memory.
 * Whoever runs it (a test or the start) defines them with define(); load answers them with their
 * state, unlock and increment change them, and each call that reaches the service is kept in
 * sent().
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Achievements {
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    public interface LoadAchievementsResult extends Result {
        AchievementBuffer getAchievements();
        void release();
    }

    private static class Entry implements Achievement {
        final String id;
        final String name;
        final int totalSteps;
        int currentSteps = 0;

        Entry(String id, String name, int totalSteps) {
            this.id = id;
            this.name = name;
            this.totalSteps = totalSteps;
        }

        Entry copy() {
            Entry entry = new Entry(id, name, totalSteps);
            entry.currentSteps = currentSteps;
            return entry;
        }

        public String getAchievementId() { return id; }
        public String getName() { return name; }
        public int getType() { return totalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD; }
        public int getState() { return currentSteps > 0 && currentSteps >= Math.max(totalSteps, 1) ? STATE_UNLOCKED : STATE_REVEALED; }
        public int getCurrentSteps() { return currentSteps; }
        public int getTotalSteps() { return totalSteps; }
    }

    private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();
    private final List<String> sent = new ArrayList<String>();

    /** Defines (or resets) an achievement; totalSteps 0 makes it standard, more makes it incremental. */
    public synchronized void define(String id, String name, int totalSteps) {
        entries.put(id, new Entry(id, name, totalSteps));
    }

    /** The unlock and increment calls that reached the service, oldest first. */
    public synchronized List<String> sent() {
        return new ArrayList<String>(sent);
    }

    public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        final int status = client.isConnected() ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED;
        final List<Achievement> list = new ArrayList<Achievement>();
        for (Entry entry : entries.values()) {
            list.add(entry.copy());
        }
        final AchievementBuffer buffer = new AchievementBuffer(list);
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            public Status getStatus() { return new Status(status); }
            public AchievementBuffer getAchievements() { return buffer; }
            public void release() { buffer.release(); }
        });
    }

    public synchronized void unlock(GoogleApiClient client, String id) {
        Entry entry = find(client, id, "unlock " + id);
        entry.currentSteps = Math.max(entry.totalSteps, 1);
    }

    public synchronized void increment(GoogleApiClient client, String id, int numSteps) {
        Entry entry = find(client, id, "increment " + id + " " + numSteps);
        // For a standard achievement (totalSteps 0) the min keeps currentSteps at 0, so increment
        // changes nothing here, where the service answers with a not-incremental status.
        entry.currentSteps = Math.min(entry.currentSteps + numSteps, entry.totalSteps);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_VIEW_ACHIEVEMENTS);
    }

    private Entry find(GoogleApiClient client, String id, String call) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected");
        }
        Entry entry = entries.get(id);
        // An unknown id throws here, while the games service reports it through an
        // unknown-achievement status instead.
        if (entry == null) {
            throw new IllegalArgumentException("Unknown achievement " + id);
        }
        sent.add(call);
        Log.d("Achievements", call);
        return entry;
    }
}
