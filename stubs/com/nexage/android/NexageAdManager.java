/*
 * Stand-in for the Nexage SDK (not served): its set-up for an app id and COPPA flag, and its pause
 * calls. The local ad network fills ads only once an app id is set.
 */
package com.nexage.android;

import android.content.Context;
import android.util.Log;

public class NexageAdManager {
    private static final String TAG = "NexageAdManager";
    private static String appId = null;

    public static void init(Context context, String dcn) {
        appId = dcn;
        Log.d(TAG, "initialised for " + dcn + " in " + context.getPackageName());
    }

    public static void setCOPPA(boolean childDirected) {
        Log.d(TAG, "COPPA " + childDirected);
    }

    public static void pauseNexageSDK() {
        Log.d(TAG, "paused");
    }

    public static void resumeNexageSDK() {
        Log.d(TAG, "resumed");
    }

    /** The ad unit to ask the local ad network for: none before init. */
    static String adUnit(String position) {
        return appId == null ? null : position;
    }
}
