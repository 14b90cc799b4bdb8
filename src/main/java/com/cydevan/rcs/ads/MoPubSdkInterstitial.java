/*
 * Loads a MoPub full-screen interstitial from the appId and zoneId config entries and forwards its
 * events to the inherited listener. m_adVisible is set when the ad shows and cleared on dismissal
 * or on the next activity resume. The hidden report carries true for a dismissal and false when a
 * resume finds the ad still marked visible.
 */
package com.cydevan.rcs.ads;

import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.cydevan.fusion.Globals;

import java.util.HashMap;

class MoPubSdkInterstitial extends AdsSdkBase implements MoPubInterstitial.InterstitialAdListener {
	private static final String TAG = "MoPubSdkInterstitial";

	private MoPubInterstitial m_interstitial;
	private String m_zoneId;
	/**
	 * True from onInterstitialShown until the next dismissal or resume.
	 */
	private boolean m_adVisible;

	@Override
	void load(HashMap<String,String> config) {
		String pubId = config.get("appId");
		m_zoneId = config.get("zoneId");

		// appId is only checked for presence; the interstitial is built from zoneId alone.
		if(pubId == null || m_zoneId == null) {
			Log.e(TAG, "Invalid configuration");
			return;
		}

		m_interstitial = new MoPubInterstitial(Globals.getActivity(), m_zoneId);
		m_interstitial.setInterstitialAdListener(this);
		m_interstitial.load();
	}

	@Override
	void poke() {
		if(m_listener != null) {
			// Unlike the banner, readiness is queried live; false when load never ran or the
			// config was rejected.
			m_listener.onAdReady(m_interstitial != null && m_interstitial.isReady());
		}
	}

	@Override
	void show() {
		// Does nothing if the ad is not loaded yet, and nothing is reported to the listener in
		// that case.
		if(m_interstitial != null && m_interstitial.isReady()) {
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
			m_interstitial.destroy();
		}
	}

	@Override
	public void onResume() {
		// An ad still marked visible on resume is reported hidden without a confirmed close
		if(m_adVisible && m_listener != null) {
			m_listener.onAdHidden(false);
		}

		m_adVisible = false;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		Log.d(TAG, "Interstitial loaded successfully.");
		if(m_listener != null) {
			m_listener.onAdReady(true);
		}
	}
	
	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		Log.d(TAG, "Interstitial failed to load with error: " + errorCode.toString());
		if(m_listener != null) {
			m_listener.onAdReady(false);
		}
	}
	
	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		Log.d(TAG, "Interstitial shown.");
		m_adVisible = true;
		if(m_listener != null) {
			m_listener.onAdShown();
		}
	}
	
	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		Log.d(TAG, "Interstitial clicked.");
		if(m_listener != null) {
			m_listener.onClick();
		}
	}
	
	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		Log.d(TAG, "Interstitial dismissed.");
		// Clearing here stops the next onResume from reporting the same ad hidden a second time.
		m_adVisible = false;
		if(m_listener != null) {
			m_listener.onAdHidden(true);
		}
	}
}
