/*
 * Stand-in for the LoopMe SDK (not served): one video interstitial of the local ad network per app
 * key, shown on its own screen, where the video reaches its end after VIDEO_MILLIS.
 */
package com.loopme;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import localads.AdScreen;
import localads.LocalAdNetwork;

public class LoopMeInterstitial {
    public static final long VIDEO_MILLIS = 15000;

    public interface Listener {
        void onLoopMeInterstitialLoadSuccess(LoopMeInterstitial interstitial);
        void onLoopMeInterstitialLoadFail(LoopMeInterstitial interstitial, int errorCode);
        void onLoopMeInterstitialShow(LoopMeInterstitial interstitial);
        void onLoopMeInterstitialHide(LoopMeInterstitial interstitial);
        void onLoopMeInterstitialClicked(LoopMeInterstitial interstitial);
        /**
         * Never called in this stub; the SDK calls it when a click leaves the app.
         */
        void onLoopMeInterstitialLeaveApp(LoopMeInterstitial interstitial);
        /**
         * Never called in this stub, unlike the SDK, where a loaded ad left unshown too long
         * expires and reports here.
         */
        void onLoopMeInterstitialExpired(LoopMeInterstitial interstitial);
        void onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial interstitial);
    }

    private static final Map<String, LoopMeInterstitial> instances = new HashMap<String, LoopMeInterstitial>();

    private final String appKey;
    private final Activity activity;
    private Listener listener;
    private boolean ready = false;
    private AdScreen screen = null;

    private LoopMeInterstitial(String appKey, Activity activity) {
        this.appKey = appKey;
        this.activity = activity;
    }

    public static synchronized LoopMeInterstitial getInstance(String appKey, Activity activity) {
        LoopMeInterstitial interstitial = instances.get(appKey);
        if (interstitial == null || interstitial.activity != activity) {
            interstitial = new LoopMeInterstitial(appKey, activity);
            instances.put(appKey, interstitial);
        }
        return interstitial;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        LocalAdNetwork.load(appKey, () -> {
            ready = true;
            if (listener != null) listener.onLoopMeInterstitialLoadSuccess(this);
        }, () -> {
            if (listener != null) listener.onLoopMeInterstitialLoadFail(this, 204);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        screen = new AdScreen(activity, () -> {
            if (listener != null) listener.onLoopMeInterstitialShow(this);
        }, () -> {
            if (listener != null) listener.onLoopMeInterstitialClicked(this);
        }, () -> {
            screen = null;
            if (listener != null) listener.onLoopMeInterstitialHide(this);
        }, VIDEO_MILLIS, () -> {
            if (listener != null) listener.onLoopMeInterstitialVideoDidReachEnd(this);
        });
        screen.show();
    }

    public void dismiss() {
        if (screen != null) {
            screen.dismiss();
        }
    }

    public void destroy() {
        synchronized (LoopMeInterstitial.class) {
            instances.remove(appKey);
        }
        ready = false;
    }
}
