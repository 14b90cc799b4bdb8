/*
 * Stand-in for the MoPub SDK (not served): a banner of the local ad network.
 */
package com.mopub.mobileads;

import android.content.Context;

import localads.BannerView;
import localads.LocalAdNetwork;

/**
 * A fixed 320-by-50 banner: loadAd fills whenever an ad unit id is set and otherwise fails with
 * NO_FILL, rather than asking MoPub's servers.
 */
public class MoPubView extends BannerView {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);
        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
        void onBannerClicked(MoPubView banner);
        void onBannerExpanded(MoPubView banner);
        void onBannerCollapsed(MoPubView banner);
    }

    private static final int AD_WIDTH = 320;
    private static final int AD_HEIGHT = 50;

    private String adUnitId;
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context, AD_WIDTH, AD_HEIGHT);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /** The ad's height in dips. */
    public int getAdHeight() {
        return AD_HEIGHT;
    }

    public void loadAd() {
        LocalAdNetwork.load(adUnitId, () -> {
            if (listener != null) listener.onBannerLoaded(this);
        }, () -> {
            if (listener != null) listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
        });
    }

    @Override
    protected void onAdClicked() {
        if (listener != null) listener.onBannerClicked(this);
    }

    public void destroy() {
        listener = null;
    }
}
