package com.cydevan.rcs.ads;

/**
 * What an ad adapter reports to the ads manager.
 */
interface AdsSdkListener {
	void onAdReady(boolean ready);
	void onAdShown();
	void onAdHidden(boolean completed);
	void onClick();
	void onAdSizeChanged(int width, int height);
}
