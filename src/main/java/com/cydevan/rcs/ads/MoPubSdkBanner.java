/*
 * Shows a MoPub banner as a view pinned to the top-right of the root layout and reports its load
 * and click events to the inherited listener. load builds a new view from the appId and zoneId
 * config entries, replacing any previous one, adds it hidden and starts the request. show and hide
 * slide the view in and out with helpers from the base class.
 */
package com.cydevan.rcs.ads;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.mopub.common.util.Dips;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.cydevan.fusion.Globals;

import java.util.HashMap;

class MoPubSdkBanner extends AdsSdkBase implements MoPubView.BannerAdListener {
	private static final String TAG = "MoPubSdkBanner";

	private MoPubView m_banner;
	private String m_zoneId;

	@Override
	void load(HashMap<String,String> config) {
		String pubId = config.get("appId");
		m_zoneId = config.get("zoneId");

		// appId is only checked for presence; the view is built from zoneId alone.
		if(pubId == null || m_zoneId == null) {
			Log.e(TAG, "Invalid configuration");
			return;
		}

		// A repeated load detaches and destroys the old view first, so two banners never sit in
		// the root layout.
		if(m_banner != null) {
			Globals.getRootViewGroup().removeView(m_banner);
			m_banner.destroy();
		}
		m_banner = new MoPubView(Globals.getActivity());
		m_banner.setAdUnitId(m_zoneId);
		m_banner.setBannerAdListener(this);

		// setLayerType exists only from Honeycomb on, so older devices skip this step.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			m_banner.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		m_banner.setLayoutParams(params);

		// Starts hidden; show reveals it, and its visibility check stops a second slide-in while
		// the banner is already visible.
		m_banner.setVisibility(View.GONE);
		Globals.getRootViewGroup().addView(m_banner);
		m_banner.loadAd();
	}

	@Override
	void poke() {
		// Reports not ready whatever the load state; a ready signal comes only from
		// onBannerLoaded.
		if(m_listener != null) {
			m_listener.onAdReady(false);
		}
	}

	@Override
	void show() {
		if(m_banner != null && m_banner.getVisibility() != View.VISIBLE) {
			// The ad height is given in dips and converted to pixels for the slide distance.
			slideIn(m_banner, Dips.asIntPixels(m_banner.getAdHeight(), Globals.getActivity()));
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
	public void onBannerLoaded(MoPubView banner) {
		Log.d(TAG, "Banner loaded successfully.");
		if(m_listener != null) {
			m_listener.onAdReady(true);
		}
	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		Log.d(TAG, "Banner failed to load with error: " + errorCode.toString());
		if(m_listener != null) {
			m_listener.onAdReady(false);
		}
	}

	@Override
	public void onBannerExpanded(MoPubView banner) {
		Log.d(TAG, "Banner expanded.");
	}

	@Override
	public void onBannerClicked(MoPubView banner) {
		Log.d(TAG, "Banner clicked.");
		if(m_listener != null) {
			m_listener.onClick();
		}
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {
		Log.d(TAG, "Banner collapsed.");
	}
}
