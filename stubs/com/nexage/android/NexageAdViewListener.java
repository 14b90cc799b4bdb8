/*
 * Stand-in for the Nexage SDK (not served): a banner's events.
 */
package com.nexage.android;

public interface NexageAdViewListener {
    void onReceiveAd(NexageAdView view);
    void onFailedToReceiveAd(NexageAdView view);
    void onPresentScreen(NexageAdView view);
    void onDismissScreen(NexageAdView view);
    void onResize(NexageAdView view, int width, int height);
    void onResizeClosed(NexageAdView view);
}
