package com.cydevan.rcs.ads;

import com.mopub.mobileads.MoPubConversionTracker;
import com.cydevan.fusion.Globals;

/**
 * Creates MoPub's ad adapters, and as the app-tracking SDK reports the app's conversion through
 * MoPub's conversion tracker.
 */
class MoPubSdk extends AppTrackSdkBase {
	public static AdsSdkBase createSdk(boolean isBanner) {
		return isBanner ? new MoPubSdkBanner() : new MoPubSdkInterstitial();
	}

	@Override
	void load(String appId, String subId) {
		new MoPubConversionTracker().reportAppOpen(Globals.getActivity());
	}

	@Override
	void destroy() { }

	@Override
	void onResume() { }

	@Override
	void onPause() { }
}
