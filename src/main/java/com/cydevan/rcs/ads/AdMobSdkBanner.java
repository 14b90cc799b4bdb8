package com.cydevan.rcs.ads;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
		boolean childDirected = (coppaEnabled != null && coppaEnabled.equals("true"));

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
		if(m_listener != null) {
			m_listener.onAdReady(false);
		}
	}

	@Override
	void show() {
		if(m_banner != null && m_banner.getVisibility() != View.VISIBLE) {
			m_banner.setVisibility(View.VISIBLE);

			final int adHeight = m_banner.getAdSize().getHeightInPixels(Globals.getActivity());
			final TranslateAnimation startAnimation = new TranslateAnimation(0, 0, -adHeight, 0);
			startAnimation.setDuration(700);
			startAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if(m_listener != null) {
						m_listener.onAdSizeChanged(m_banner.getWidth(), m_banner.getHeight());
					}
				}
				@Override public void onAnimationRepeat(Animation animation) { }
				@Override public void onAnimationEnd(Animation animation) { }
			});
			m_banner.startAnimation(startAnimation);

			if(m_listener != null) {
				m_listener.onAdShown();
			}
		}
	}

	@Override
	void hide() {
		if(m_banner != null && m_banner.getVisibility() != View.GONE) {
			final TranslateAnimation endAnimation = new TranslateAnimation(0, 0, 0, -m_banner.getHeight());
			endAnimation.setDuration(700);
			m_banner.startAnimation(endAnimation);
			m_banner.setVisibility(View.GONE);

			if(m_listener != null) {
				m_listener.onAdHidden(true);
			}
		}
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
