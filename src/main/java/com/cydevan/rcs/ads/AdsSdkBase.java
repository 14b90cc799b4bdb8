package com.cydevan.rcs.ads;

import java.util.HashMap;

/**
 * One ad network's banner or interstitial, created by AdsSdk through the network's createSdk and
 * driven on the UI thread; callbacks go to m_listener.
 */
abstract class AdsSdkBase {
	AdsSdkListener m_listener = null;

	abstract void load(HashMap<String, String> config);
	abstract void poke();
	abstract void show();
	abstract void hide();
	abstract void destroy();

	public void onResume() { }
	public void onPause() { }
}
