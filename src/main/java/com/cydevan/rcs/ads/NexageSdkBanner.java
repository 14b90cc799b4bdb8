/*
 * Wraps a Nexage banner view in the common ad interface, so that load, show and hide drive it and
 * ad-network callbacks are passed to m_listener. load parses the configuration, sizes the view for
 * the screen density and builds it, but does not attach it. show attaches the view and starts a
 * watchdog. onReceiveAd or onFailedToReceiveAd then cancels the watchdog and either slides the
 * banner in or reports failure. hide and destroy also cancel the watchdog before detaching the
 * view.
 */
package com.cydevan.rcs.ads;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.nexage.android.NexageAdManager;
import com.nexage.android.NexageAdView;
import com.nexage.android.NexageAdViewListener;
import com.cydevan.fusion.Globals;

import java.util.HashMap;

class NexageSdkBanner extends AdsSdkBase implements NexageAdViewListener {
	private static final String TAG = "NexageSdkBanner";
	/**
	 * Milliseconds after show() before onAdReady(false) is sent, unless an ad callback or hide()
	 * cancels the watchdog first.
	 */
	private static final int WATCHDOG_TIMEOUT = 5000;
	/**
	 * Banner sizes are in density-independent pixels, and load scales them to pixels.
	 */
	private static final int SD_BANNER_WIDTH = 320;
	private static final int SD_BANNER_HEIGHT = 50;
	private static final int HD_BANNER_WIDTH = 728;
	private static final int HD_BANNER_HEIGHT = 90;

	private NexageAdView m_banner;
	private String m_zoneId;
	/**
	 * Pixel height worked out in load, which doShow uses as the slide-in start offset so the
	 * banner begins fully above its final place.
	 */
	private int m_bannerHeight;
	/**
	 * Non-null only from show() until an ad callback, hide() or destroy() clears it.
	 */
	private Handler m_configureWatchdog;

	/**
	 * Slides the banner down over 700 ms. onAdSizeChanged fires when the animation starts, once
	 * the view has real dimensions, while onAdShown is reported at once, before the slide
	 * finishes.
	 */
	private void doShow() {
		// Initialize animation
		TranslateAnimation t = new TranslateAnimation(0, 0, -m_bannerHeight, 0);
		t.setDuration(700);
		t.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				if (m_listener != null) {
					m_listener.onAdSizeChanged(m_banner.getWidth(), m_banner.getHeight());
				}
			}

		});

		m_banner.startAnimation(t);

		if (m_listener != null) {
			m_listener.onAdShown();
		}
	}
	
	private void stopWatchdog() {
		if (m_configureWatchdog !=null) {
			m_configureWatchdog.removeCallbacksAndMessages(null);
			m_configureWatchdog = null;
		}
	}

	@Override
	void destroy() {
		if (m_banner != null) {
			stopWatchdog();

			// Removes the view at once, with no animation, and detaches the listener so later SDK
			// callbacks no longer reach this object.
			Globals.getRootViewGroup().removeView(m_banner);

			m_banner.setListener(null);
			m_banner.setVisibility(View.GONE);
			m_banner = null;
		}
	}

	@Override
	void hide() {
		stopWatchdog();
		if (m_banner != null && m_banner.getParent() != null) {
			// Slides the banner up by its current measured height, so it ends just above the top
			// edge.
			TranslateAnimation t = new TranslateAnimation(0, 0, 0, -m_banner.getHeight());
			t.setDuration(700);
			t.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					// Defers the removal to a later message-loop turn rather than removing the
					// view from inside its own animation callback.
					new Handler().post(new Runnable() {
						public void run() {
							if (m_banner != null) {
								// Remove view
								Globals.getRootViewGroup().removeView(m_banner);
							}
						}
					});
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}

			});

			m_banner.startAnimation(t);

			if (m_listener != null) {
				// Reported as soon as the slide-out starts; the view is removed only after the 700
				// ms animation.
				m_listener.onAdHidden(true);
			}
		}
	}

	@Override
	void load(HashMap<String, String> args) {
		// Retrieve app id
		String appId = args.get("appId");

		// Retrieve zone id
		String commaSeparatedConfig = args.get("zoneId");
		String[] configElements;
		if (commaSeparatedConfig != null) {
			// Zone and size flag share one string, for example "zone1, HD" splits into ["zone1",
			// "HD"], giving zone "zone1" and isHD true.
			configElements = commaSeparatedConfig.split("[\\s,]+");
		} else {
			configElements = new String[0];
		}
		
		boolean isHD = false;
		if (configElements.length > 0)
			m_zoneId = configElements[0];
		if (configElements.length > 1)
			isHD = configElements[1].equals("HD");
		
		// Without both ids no view is built, so show() stays a no-op until a later load succeeds.
		if (appId == null || m_zoneId == null) {
			Log.e(TAG, "Invalid configuration");
			if (m_listener != null)
				m_listener.onAdReady(false);
			return;
		}

		String coppaEnabled = args.get("coppaEnabled");
		boolean childDirected = (coppaEnabled != null && coppaEnabled.equals("true"));
		NexageSdk.configureNexage(appId, childDirected);

		// Calculate size
		m_bannerHeight = isHD ? HD_BANNER_HEIGHT : SD_BANNER_HEIGHT;
		// Scales to pixels, for example SD at density 2.0 gives 50 * 2.0 = 100 px high and 640 px
		// wide.
		m_bannerHeight = Math.round(m_bannerHeight * Globals.getActivity().getResources().getDisplayMetrics().density);
		int bannerWidth = isHD ? HD_BANNER_WIDTH : SD_BANNER_WIDTH;
		bannerWidth = Math.round(bannerWidth * Globals.getActivity().getResources().getDisplayMetrics().density);
		
		// Create banner
		m_banner = new NexageAdView(m_zoneId, Globals.getActivity());
		m_banner.setRefreshInterval(0);

		m_banner.setListener(this);
		m_banner.setGravity(Gravity.TOP | Gravity.RIGHT);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bannerWidth, m_bannerHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		m_banner.setLayoutParams(layoutParams);

		// setLayerType only exists from API level 11, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			m_banner.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Ready here only means the view exists. Whether an ad arrives is reported later through
		// onReceiveAd, onFailedToReceiveAd or the watchdog.
		if (m_listener != null) {
			m_listener.onAdReady(true);
		}
	}

	@Override
	public void onDismissScreen(NexageAdView view) {
	}

	@Override
	public void onFailedToReceiveAd(NexageAdView view) {
		stopWatchdog();

		if (m_listener != null) {
			m_listener.onAdReady(false);
		}
	}

	@Override
	public void onPause() {
		NexageAdManager.pauseNexageSDK();
	}

	@Override
	public void onPresentScreen(NexageAdView view) {
	}

	@Override
	public void onReceiveAd(NexageAdView view) {
		// Cancelled first so the pending timeout cannot report failure after a successful ad.
		stopWatchdog();

		doShow();
	}

	@Override
	public void onResize(NexageAdView view, int width, int height) {
	}

	@Override
	public void onResizeClosed(NexageAdView view) {
	}

	@Override
	public void onResume() {
		NexageAdManager.resumeNexageSDK();
	}

	@Override
	void poke() {
		if (m_listener != null) {
			m_listener.onAdReady(true);
		}
	}

	@Override
	void show() {
		// The parent check keeps a second show() from adding the view twice or starting a second
		// watchdog.
		if (m_banner != null && m_banner.getParent() == null) {
			// Add to screen
			Globals.getRootViewGroup().addView(m_banner);
			
			// Bound to the calling thread's looper. If no ad callback arrives within
			// WATCHDOG_TIMEOUT, the listener is told the ad is not ready.
			m_configureWatchdog = new Handler();
			m_configureWatchdog.postDelayed(new Runnable() {
					public void run() {
						if (m_listener != null) {
							m_listener.onAdReady(false);
						}
					}
				},
				WATCHDOG_TIMEOUT);
		}
	}

}
