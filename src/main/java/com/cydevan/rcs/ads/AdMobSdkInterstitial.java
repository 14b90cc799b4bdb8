/*
 * Loads an AdMob interstitial and turns its callbacks into the listener's events: loaded or failed
 * becomes onAdReady, opened becomes onAdShown, leaving the app becomes onClick and closed becomes
 * onAdHidden(true). m_adVisible is true between open and close, and onResume uses it to report an
 * ad that went away without a close callback. load must run before poke or show report or show
 * anything.
 */
package com.cydevan.rcs.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.cydevan.fusion.Globals;

import java.util.HashMap;

class AdMobSdkInterstitial extends AdsSdkBase {
	private static final String TAG = "AdMobSdkInterstitial";

	private InterstitialAd m_interstitial;
	private String m_zoneId;
	private boolean m_adVisible;

	@Override
	void load(HashMap<String,String> config) {
		String appId = config.get("appId");
		m_zoneId = config.get("zoneId");

		if(appId == null || m_zoneId == null) {
			Log.e(TAG, "Invalid configuration");
			return;
		}
		String coppaEnabled = config.get("coppaEnabled");
		boolean childDirected = (coppaEnabled != null && coppaEnabled.equals("true"));

		m_interstitial = new InterstitialAd(Globals.getActivity());
		m_interstitial.setAdUnitId(m_zoneId);
		m_interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.d(TAG, "Interstitial loaded successfully.");
				if(m_listener != null) {
					m_listener.onAdReady(true);
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d(TAG, "Interstitial failed to load with error: " + errorCode);
				if(m_listener != null) {
					m_listener.onAdReady(false);
				}
			}

			@Override
			public void onAdOpened() {
				Log.d(TAG, "Interstitial shown.");
				m_adVisible = true;
				if(m_listener != null) {
					m_listener.onAdShown();
				}
			}

			@Override
			public void onAdLeftApplication() {
				Log.d(TAG, "Interstitial clicked.");
				if(m_listener != null) {
					m_listener.onClick();
				}
			}

			@Override
			public void onAdClosed() {
				Log.d(TAG, "Interstitial dismissed.");
				m_adVisible = false;
				if(m_listener != null) {
					m_listener.onAdHidden(true);
				}
			}
		});
		m_interstitial.loadAd(AdMobSdk.createRequest(m_zoneId, childDirected));
	}

	@Override
	void poke() {
		if(m_listener != null) {
			// Reports the live state: false before load, after destroy, or while the ad is still
			// loading.
			m_listener.onAdReady(m_interstitial != null && m_interstitial.isLoaded());
		}
	}

	@Override
	void show() {
		// Before the ad has loaded this does nothing and sends no callback.
		if(m_interstitial != null && m_interstitial.isLoaded()) {
			m_interstitial.show();
		}
	}

	@Override
	void hide() {
		// Interstitials cannot be hidden
	}

	@Override
	void destroy() {
		if(m_interstitial != null) {
			// Detaching the listener keeps late AdMob callbacks from reaching m_listener after
			// destroy.
			m_interstitial.setAdListener(null);
			m_interstitial = null;
		}
	}

	@Override
	public void onResume() {
		// An ad still marked visible on resume is reported hidden without a confirmed close
		if(m_adVisible && m_listener != null) {
			m_listener.onAdHidden(false);
		}
		// Cleared on every resume, so one missing close is reported at most once.
		m_adVisible = false;
	}
}
