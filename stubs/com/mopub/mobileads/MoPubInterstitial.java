/*
 * Stand-in for the MoPub SDK (not served): an interstitial of the local ad network, shown on its
 * own screen.
 */
package com.mopub.mobileads;

import android.app.Activity;

import localads.AdScreen;
import localads.LocalAdNetwork;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready = false;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        LocalAdNetwork.load(adUnitId, () -> {
            ready = true;
            if (listener != null) listener.onInterstitialLoaded(this);
        }, () -> {
            // Every failed load reports NO_FILL here, whereas the SDK passes the cause it met,
            // such as a network error.
            if (listener != null) listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        new AdScreen(activity, () -> {
            if (listener != null) listener.onInterstitialShown(this);
        }, () -> {
            if (listener != null) listener.onInterstitialClicked(this);
        }, () -> {
            if (listener != null) listener.onInterstitialDismissed(this);
        }, 0, null).show();
        return true;
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
