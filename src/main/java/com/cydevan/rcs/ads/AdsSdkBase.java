package com.cydevan.rcs.ads;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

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

	/**
	 * Reveals a banner by sliding it down from adHeight pixels above the top edge over 700 ms.
	 */
	void slideIn(final View banner, int adHeight) {
		banner.setVisibility(View.VISIBLE);

		final TranslateAnimation startAnimation = new TranslateAnimation(0, 0, -adHeight, 0);
		startAnimation.setDuration(700);
		startAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Size is reported at animation start, once the banner has been laid out as
				// visible.
				if(m_listener != null) {
					m_listener.onAdSizeChanged(banner.getWidth(), banner.getHeight());
				}
			}
			@Override public void onAnimationRepeat(Animation animation) { }
			@Override public void onAnimationEnd(Animation animation) { }
		});
		banner.startAnimation(startAnimation);

		if(m_listener != null) {
			m_listener.onAdShown();
		}
	}

	/**
	 * Hides a shown banner: it slides up by its current pixel height over 700 ms, and its
	 * visibility turns GONE right after the animation starts.
	 */
	void slideOut(View banner) {
		if(banner != null && banner.getVisibility() != View.GONE) {
			final TranslateAnimation endAnimation = new TranslateAnimation(0, 0, 0, -banner.getHeight());
			endAnimation.setDuration(700);
			banner.startAnimation(endAnimation);
			banner.setVisibility(View.GONE);

			if(m_listener != null) {
				m_listener.onAdHidden(true);
			}
		}
	}
}
