/*
 * Stand-in for Google's ads SDK (it needs Google's ad servers): a banner of the local ad network;
 * a click opens the ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

import localads.BannerView;
import localads.LocalAdNetwork;

public class AdView extends BannerView {
    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context, AdSize.BANNER.getWidth(), AdSize.BANNER.getHeight());
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        LocalAdNetwork.load(adUnitId, () -> {
            if (listener != null) listener.onAdLoaded();
        }, () -> {
            if (listener != null) listener.onAdFailedToLoad(3);
        });
    }

    @Override
    protected void onAdClicked() {
        if (listener != null) listener.onAdOpened();
    }

    /**
     * pause and resume do nothing in this stub, unlike the SDK's AdView, which pauses and resumes
     * the ad.
     */
    public void pause() { }

    public void resume() { }

    public void destroy() {
        listener = null;
    }
}
