/*
 * Stand-in for the Nexage SDK (not served): an interstitial's events.
 */
package com.nexage.android;

public interface NexageInterstitialListener {
    void onInterstitialReceived(NexageInterstitial interstitial);
    void onInterstitialFailedToReceive(NexageInterstitial interstitial);
    void onInterstitialDisplay(NexageInterstitial interstitial);
    void onInterstitialClicked(NexageInterstitial interstitial);
    void onInterstitialDismiss(NexageInterstitial interstitial);
    void onInterstitialCompleted(NexageInterstitial interstitial);
}
