/*
 * Adapts a Nexage full-screen interstitial to the common ad interface. load configures the SDK and
 * requests an ad at once, and the SDK's received or failed callbacks report readiness to
 * m_listener. show asks the SDK to display the ad, and display, completion and dismissal callbacks
 * update m_adVisible and report shown or hidden.
 */
package com.cydevan.rcs.ads;

import android.util.Log;

import com.nexage.android.NexageAdManager;
import com.nexage.android.NexageInterstitial;
import com.nexage.android.NexageInterstitialListener;
import com.cydevan.fusion.Globals;

import java.util.HashMap;

class NexageSdkInterstitial extends AdsSdkBase implements NexageInterstitialListener {
	private static final String TAG = "NexageSdkInterstitial";

	private NexageInterstitial m_interstitial;
	private String m_zoneId;
	/**
	 * True from onInterstitialDisplay until a completion, dismissal or onResume clears it.
	 */
	private boolean m_adVisible;

	@Override
	void destroy() {
		if (m_interstitial != null) {
			// Stop listening
			m_interstitial.setListener(null);

			// Clean up
			m_interstitial = null;
		}
	}

	/**
	 * Left empty, since the interstitial closes only through its own completion or dismissal
	 * callbacks.
	 */
	@Override
	void hide() {
	}

	@Override
	void load(HashMap<String, String> args) {
		// Retrieve app id
		String appId = args.get("appId");
		m_zoneId = args.get("zoneId");
		// Unlike the banner, bad configuration sends no onAdReady(false), so the listener hears
		// nothing.
		if (appId == null || m_zoneId == null) {
			Log.e(TAG, "Invalid configuration");
			return;
		}

		String coppaEnabled = args.get("coppaEnabled");
		boolean childDirected = (coppaEnabled != null && coppaEnabled.equals("true"));
		NexageSdk.configureNexage(appId, childDirected);

		// The fetch starts right away, and its outcome arrives through onInterstitialReceived or
		// onInterstitialFailedToReceive.
		m_interstitial = new NexageInterstitial(m_zoneId, Globals.getActivity(), this);

		// Get a new interstitial ad
		m_interstitial.getNewAd(Globals.getActivity(), this);
	}

	@Override
	public void onInterstitialClicked(NexageInterstitial interstitial) {
		if (m_listener!=null) {
			m_listener.onClick();
		}
	}

	@Override
	public void onInterstitialCompleted(NexageInterstitial interstitial) {
		// Mark as hidden
		m_adVisible = false;

		if (m_listener != null) {
			m_listener.onAdHidden(true);
		}
	}

	@Override
	public void onInterstitialDismiss(NexageInterstitial interstitial) {
		// Mark as hidden
		m_adVisible = false;

		if (m_listener != null) {
			m_listener.onAdHidden(true);
		}
	}

	@Override
	public void onInterstitialDisplay(NexageInterstitial interstitial) {
		// Mark as visible
		m_adVisible = true;

		if (m_listener != null) {
			m_listener.onAdShown();
		}
	}

	@Override
	public void onInterstitialFailedToReceive(NexageInterstitial interstitial) {
		if (m_listener != null) {
			m_listener.onAdReady(false);
		}
	}

	@Override
	public void onInterstitialReceived(NexageInterstitial interstitial) {
		if (m_listener != null) {
			m_listener.onAdReady(true);
		}
	}

	@Override
	public void onPause() {
		NexageAdManager.pauseNexageSDK();
	}

	@Override
	public void onResume() {
		// Mark as hidden if already visible
		if (m_adVisible && m_listener != null) {
			// Passes false, unlike the completion and dismissal callbacks, which pass true.
			m_listener.onAdHidden(false);
		}

		m_adVisible = false;

		NexageAdManager.resumeNexageSDK();
	}

	@Override
	void poke() {
		// Always reports not ready, whatever the interstitial's state.
		if (m_listener != null) {
			m_listener.onAdReady(false);
		}
	}

	@Override
	void show() {
		// Does nothing unless a load with valid configuration has created the interstitial.
		if (m_interstitial != null) {
			m_interstitial.display();
		}
	}

}
