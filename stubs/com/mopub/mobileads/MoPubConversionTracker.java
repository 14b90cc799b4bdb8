/*
 * Stand-in for the MoPub SDK (not served): reports the app's conversion (its first open) to the
 * local ad network, which counts the reports it receives.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;

public class MoPubConversionTracker {
    private static int reports = 0;

    public void reportAppOpen(Context context) {
        synchronized (MoPubConversionTracker.class) {
            reports++;
        }
        Log.d("MoPubConversionTracker", "conversion reported for " + context.getPackageName());
    }

    /** How many conversions the local ad network has received. */
    public static synchronized int reports() {
        return reports;
    }
}
