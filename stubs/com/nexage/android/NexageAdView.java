/*
 * Stand-in for the Nexage SDK (not served): a banner of the local ad network that asks for its ad
 * when it is put on screen.
 */
package com.nexage.android;

import android.content.Context;

import localads.BannerView;
import localads.LocalAdNetwork;

public class NexageAdView extends BannerView {
    private final String position;
    private NexageAdViewListener listener;

    public NexageAdView(String position, Context context) {
        super(context, 320, 50);
        this.position = position;
    }

    public void setRefreshInterval(int seconds) {
    }

    public void setListener(NexageAdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocalAdNetwork.load(NexageAdManager.adUnit(position), () -> {
            if (listener != null) listener.onReceiveAd(this);
        }, () -> {
            if (listener != null) listener.onFailedToReceiveAd(this);
        });
    }

    @Override
    protected void onAdClicked() {
        if (listener != null) listener.onPresentScreen(this);
    }
}
