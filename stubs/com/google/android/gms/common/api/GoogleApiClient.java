/*
 * Stand-in for play-services-base's client, which connects only through the Google Play services
 * app: connecting signs in one local player and reports it on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GoogleApiClient {
    public static final String LOCAL_PLAYER_ID = "local_player";

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient();
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            // Keeps only the last callbacks set; the library keeps every one added.
            client.callbacks = callbacks;
            return this;
        }

        /**
         * The listener is dropped, so connecting never reports a failure here, unlike the library,
         * which calls it when a connection fails.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    private ConnectionCallbacks callbacks;
    private String playerId = null;

    public void connect() {
        if (playerId != null) {
            return;
        }
        playerId = LOCAL_PLAYER_ID;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (playerId != null && callbacks != null) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        playerId = null;
    }

    public boolean isConnected() {
        return playerId != null;
    }

    /** The signed-in player, or null when not connected. */
    public String getPlayerId() {
        return playerId;
    }
}
