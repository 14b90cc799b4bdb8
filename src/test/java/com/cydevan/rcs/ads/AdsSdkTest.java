/*
 * Runs AdsSdk and AppTrackSdk under Robolectric against a freshly built PiratesActivity, whose
 * activity and root Globals hand to the ad adapters. ShadowGL2JNILib records each native callback
 * as a string such as "nativeOnAdReady(true)", and the tests compare those lists; work posted to
 * the main looper runs only when a test calls idle or frame. The banner, interstitial and
 * bad-input cases loop over several networks, so every network must give the same callback
 * sequence.
 */
package com.cydevan.rcs.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cydevan.fusion.Globals;
import com.loopme.LoopMeInterstitial;
import com.mopub.mobileads.MoPubConversionTracker;
import com.zalroria.pirates.PiratesActivity;
import com.zalroria.pirates.ShadowGL2JNILib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AdsSdkTest {
    @Before
    public void startGame() {
        // setup drives the activity through create, start and resume, so Globals holds its
        // activity and root before each test.
        Robolectric.buildActivity(PiratesActivity.class).setup();
    }

    private static AdsSdk load(String sdk, boolean isBanner, String appId, String zoneId) {
        // Clearing the record here means each assertion sees only calls made from this load
        // onward.
        ShadowGL2JNILib.reset();
        HashMap<String, String> config = new HashMap<>();
        // A null argument leaves the key out of the map, which the adapters treat as an invalid
        // configuration.
        if (appId != null) config.put("appId", appId);
        if (zoneId != null) config.put("zoneId", zoneId);
        config.put("coppaEnabled", "true");
        AdsSdk ads = new AdsSdk();
        ads.load(sdk, isBanner, config);
        // Runs anything the load posted to the main looper, such as the adapter's ready callback.
        idle();
        return ads;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A frame as on a phone: layout, then the animations (Robolectric runs them before its own layout). */
    private static void frame(ViewGroup root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        idle();
    }

    @Test
    public void bannersShowAtTheTopRightThenHide() {
        for (String sdk : new String[] { "AdMob", "MoPub", "Nexage" }) {
            ViewGroup root = Globals.getRootViewGroup();
            int children = root.getChildCount();
            AdsSdk ads = load(sdk, true, "app-1", "zone-1");
            ads.show();
            frame(root);
            frame(root);
            // The banner is the last child, since load adds it after the views onCreate created.
            View banner = root.getChildAt(root.getChildCount() - 1);
            assertEquals(sdk, children + 1, root.getChildCount());
            int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
            assertTrue(sdk, rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 && rules[RelativeLayout.ALIGN_PARENT_TOP] != 0);
            // Top right means its right edge meets the root's width and its top is 0.
            assertEquals(sdk, root.getWidth(), banner.getRight());
            assertEquals(sdk, 0, banner.getTop());
            ads.hide();
            idle();
            // The sequence is ready, shown, the laid-out size, then hidden; 320 by 50 is the
            // expected banner size.
            assertEquals(sdk, Arrays.asList("nativeOnAdReady(true)", "nativeOnAdShown()", "nativeOnAdSizeChanged(320, 50)",
                    "nativeOnAdHidden(true)"), ShadowGL2JNILib.calls());
            ads.destroy();
            idle();
            // destroy removes the banner, so the child count is back to what it was.
            assertEquals(sdk, children, root.getChildCount());
        }
    }

    @Test
    public void interstitialsShowOnTheirScreenAndReportClickAndClose() {
        for (String sdk : new String[] { "AdMob", "MoPub", "Nexage", "LoopMe" }) {
            AdsSdk ads = load(sdk, false, "app-1", "zone-1");
            ads.show();
            idle();
            // Each interstitial is expected in a dialog whose views carry the tags "ad" and
            // "close".
            View screen = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            screen.findViewWithTag("ad").performClick();
            // The clock is advanced by LoopMeInterstitial.VIDEO_MILLIS between the ad click and
            // the close click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoopMeInterstitial.VIDEO_MILLIS));
            screen.findViewWithTag("close").performClick();
            idle();
            assertEquals(sdk, Arrays.asList("nativeOnAdReady(true)", "nativeOnAdShown()", "nativeOnClick()",
                    "nativeOnAdHidden(true)"), ShadowGL2JNILib.calls());
            ads.destroy();
        }
    }

    @Test
    public void invalidConfigurationOrUnknownSdkLoadsNothing() {
        for (String sdk : new String[] { "AdMob", "MoPub", "Nexage", "LoopMe" }) {
            for (boolean isBanner : new boolean[] { true, false }) {
                // Clears the log so the assertion below sees only this load's messages.
                ShadowLog.clear();
                load(sdk, isBanner, null, "zone-1").show();
                idle();
                assertTrue(sdk, ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Invalid configuration")));
                assertTrue(sdk, !ShadowGL2JNILib.calls().contains("nativeOnAdReady(true)"));
                // For LoopMe only the missing appId case is checked.
                if (sdk.equals("LoopMe")) {
                    continue;
                }
                ShadowLog.clear();
                load(sdk, isBanner, "app-1", null).show();
                idle();
                assertTrue(sdk, ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Invalid configuration")));
                assertTrue(sdk, !ShadowGL2JNILib.calls().contains("nativeOnAdReady(true)"));
            }
        }
        AdsSdk unknown = load("Acme", true, "app-1", "zone-1");
        unknown.show();
        idle();
        // An unknown network creates no adapter, so not even onAdReady(false) is recorded.
        assertEquals(Arrays.asList(), ShadowGL2JNILib.calls());
    }

    @Test
    public void appTrackingReportsMoPubConversionOnce() {
        // A baseline, since other tests in the same run may already have reported.
        int before = MoPubConversionTracker.reports();
        AppTrackSdk tracking = new AppTrackSdk();
        tracking.load("MoPub", "client-1", "publisher-1");
        tracking.load("MoPub", "client-1", "publisher-1");
        idle();
        // Two loads of MoPub give exactly one report.
        assertEquals(before + 1, MoPubConversionTracker.reports());
        new AppTrackSdk().load("Acme", "client-1", "publisher-1");
        idle();
        // The unknown name "Acme" adds no report.
        assertEquals(before + 1, MoPubConversionTracker.reports());
    }
}
