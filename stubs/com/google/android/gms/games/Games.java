/*
 * Stand-in for play-services-games (not served): the Games API with the local player's players and
 * achievements services.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;

public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();

    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }
}
