/*
 * Stand-in for Google's ads SDK (it needs Google's ad servers): an interstitial of the local ad
 * network, shown on its own screen.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;

import localads.AdScreen;
import localads.LocalAdNetwork;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        LocalAdNetwork.load(adUnitId, () -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        }, () -> {
            if (listener != null) listener.onAdFailedToLoad(3);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Opens the ad screen even when nothing has loaded, whereas the SDK shows nothing in that
     * case.
     */
    public void show() {
        loaded = false;
        new AdScreen((Activity) context, () -> {
            if (listener != null) listener.onAdOpened();
        }, () -> {
            if (listener != null) listener.onAdLeftApplication();
        }, () -> {
            if (listener != null) listener.onAdClosed();
        }, 0, null).show();
    }
}
