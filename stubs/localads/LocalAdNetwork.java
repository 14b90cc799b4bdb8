/*
 * Stand-in for the ad networks' servers, which can't be had: the plain local ad network that the
 * AdMob, MoPub, Nexage and LoopMe stand-ins share. A load with an ad unit succeeds, one without
 * fails; either is reported on the main thread.
 */
package localads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class LocalAdNetwork {
    private static final String TAG = "LocalAdNetwork";

    public static void load(String adUnit, Runnable onLoaded, Runnable onFailed) {
        boolean filled = adUnit != null && !adUnit.isEmpty();
        Log.d(TAG, "load " + adUnit + (filled ? ": filled" : ": no fill"));
        new Handler(Looper.getMainLooper()).post(filled ? onLoaded : onFailed);
    }
}
