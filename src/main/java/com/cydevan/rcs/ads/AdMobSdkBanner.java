/*
 * Places an AdMob banner in the activity's root view at the top right, loads it hidden, and slides
 * it in on show and out on hide through the base class helpers. AdMob's loaded, failed and opened
 * callbacks become onAdReady(true), onAdReady(false) and onClick on m_listener, while slideIn and
 * slideOut add onAdShown, the size report and onAdHidden. load must run first; until it has built
 * a banner, show and destroy do nothing.
 */
package com.cydevan.rcs.ads;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cydevan.fusion.Globals;

import java.util.HashMap;

class AdMobSdkBanner extends AdsSdkBase {
	private static final String TAG = "AdMobSdkBanner";

	private AdView m_banner;
	private String m_zoneId;

	@Override
	void load(HashMap<String,String> config) {
		String appId = config.get("appId");
		m_zoneId = config.get("zoneId");

		if(appId == null || m_zoneId == null) {
			Log.e(TAG, "Invalid configuration");
			return;
		}
		String coppaEnabled = config.get("coppaEnabled");
		// Only the exact string "true" enables it; "TRUE" or a missing key gives false.
		boolean childDirected = (coppaEnabled != null && coppaEnabled.equals("true"));

		// A reload removes and destroys the previous banner first, so repeated loads leave a
		// single banner view in the root.
		if(m_banner != null) {
			Globals.getRootViewGroup().removeView(m_banner);
			m_banner.destroy();
		}
		m_banner = new AdView(Globals.getActivity());
		m_banner.setAdSize(AdSize.BANNER);
		m_banner.setAdUnitId(m_zoneId);
		m_banner.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.d(TAG, "Banner loaded successfully.");
				if(m_listener != null) {
					m_listener.onAdReady(true);
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d(TAG, "Banner failed to load with error: " + errorCode);
				if(m_listener != null) {
					m_listener.onAdReady(false);
				}
			}

			@Override
			public void onAdOpened() {
				Log.d(TAG, "Banner clicked.");
				if(m_listener != null) {
					m_listener.onClick();
				}
			}
		});
		m_banner.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		m_banner.setLayoutParams(params);

		// The banner stays hidden while loading; show() reveals it.
		m_banner.setVisibility(View.GONE);
		Globals.getRootViewGroup().addView(m_banner);
		m_banner.loadAd(AdMobSdk.createRequest(m_zoneId, childDirected));
	}

	@Override
	void poke() {
		// Banners always answer a poke with not ready, whatever their load state.
		if(m_listener != null) {
			m_listener.onAdReady(false);
		}
	}

	@Override
	void show() {
		// An already visible banner is left alone; the slide distance is the ad size's height
		// converted to pixels for this activity.
		if(m_banner != null && m_banner.getVisibility() != View.VISIBLE) {
			slideIn(m_banner, m_banner.getAdSize().getHeightInPixels(Globals.getActivity()));
		}
	}

	@Override
	void hide() {
		slideOut(m_banner);
	}

	@Override
	void destroy() {
		if(m_banner != null) {
			Globals.getRootViewGroup().removeView(m_banner);
			m_banner.destroy();
		}
	}

	@Override
	public void onResume() {
		if(m_banner != null) {
			m_banner.resume();
		}
	}

	@Override
	public void onPause() {
		if(m_banner != null) {
			m_banner.pause();
		}
	}
}
