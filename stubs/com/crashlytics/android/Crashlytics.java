/*
 * Stand-in for the Crashlytics crash reporter, which is not served: its log goes to Android's log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void log(String message) {
        Log.i("Crashlytics", message);
    }
}
