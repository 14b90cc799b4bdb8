/*
 * Stand-in for the Nexage SDK (not served): an interstitial of the local ad network, shown on its
 * own screen.
 */
package com.nexage.android;

import android.app.Activity;

import localads.AdScreen;
import localads.LocalAdNetwork;

/**
 * Fills only after NexageAdManager.init, not from Nexage's servers; getNewAd ignores its activity
 * argument, and display shows a local screen once per load and never reports completion.
 */
public class NexageInterstitial {
    private final String position;
    private final Activity activity;
    private NexageInterstitialListener listener;
    private boolean ready = false;

    public NexageInterstitial(String position, Activity activity, NexageInterstitialListener listener) {
        this.position = position;
        this.activity = activity;
        this.listener = listener;
    }

    public void setListener(NexageInterstitialListener listener) {
        this.listener = listener;
    }

    public void getNewAd(Activity activity, NexageInterstitialListener listener) {
        this.listener = listener;
        LocalAdNetwork.load(NexageAdManager.adUnit(position), () -> {
            ready = true;
            if (this.listener != null) this.listener.onInterstitialReceived(this);
        }, () -> {
            if (this.listener != null) this.listener.onInterstitialFailedToReceive(this);
        });
    }

    public void display() {
        if (!ready) {
            return;
        }
        ready = false;
        new AdScreen(activity, () -> {
            if (listener != null) listener.onInterstitialDisplay(this);
        }, () -> {
            if (listener != null) listener.onInterstitialClicked(this);
        }, () -> {
            if (listener != null) listener.onInterstitialDismiss(this);
        }, 0, null).show();
    }
}
