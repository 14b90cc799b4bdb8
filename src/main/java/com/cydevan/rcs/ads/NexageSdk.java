package com.cydevan.rcs.ads;

import com.nexage.android.NexageAdManager;
import com.cydevan.fusion.Globals;

class NexageSdk {
	public static AdsSdkBase createSdk(boolean isBanner) {
		return isBanner ? new NexageSdkBanner() : new NexageSdkInterstitial();
	}

	/**
	 * Sets the Nexage SDK up for the app id, with child-directed (COPPA) treatment as given.
	 */
	static void configureNexage(String appId, boolean childDirected) {
		NexageAdManager.init(Globals.getActivity(), appId);
		NexageAdManager.setCOPPA(childDirected);
	}
}
