/*
 * Adapts a LoopMe interstitial to the AdsSdkBase interface: load gets an interstitial for the
 * configured appId and registers this object with one static SdkListener, which becomes the
 * interstitial's only listener. Load results fan out to every object registered for that
 * interstitial. Show, hide, click and video-end callbacks go only to the object that called show
 * last. load must run before show, and destroy unregisters the object. m_completed records whether
 * the video reached its end between show and hide, and onAdHidden reports it.
 */
package com.cydevan.rcs.ads;

import android.util.Log;

import com.loopme.LoopMeInterstitial;
import com.cydevan.fusion.Globals;

import java.util.ArrayList;
import java.util.HashMap;

class LoopMeSdk extends AdsSdkBase implements LoopMeInterstitial.Listener {
	private static final String TAG = "LoopMeSdk";
	private LoopMeInterstitial m_interstitial;
	/**
	 * Static, so one dispatcher is shared by all LoopMeSdk objects; it is created lazily on the
	 * first load.
	 */
	private static SdkListener m_sdkListener = null;
	private String m_zoneId;
	/**
	 * Reset by show and set on video end; passed to onAdHidden as the completion flag.
	 */
	private boolean m_completed;

	public static AdsSdkBase createSdk(boolean isBanner) {
		return new LoopMeSdk();
	}

	@Override
	void load(HashMap<String, String> parameters) {
		String appId = parameters.get("appId");
		// Without appId nothing is registered or loaded, and m_interstitial keeps its earlier
		// value.
		if (appId == null) {
			Log.e(TAG, "Invalid configuration");
			return;
		}
		
		// a single shared listener dispatches callbacks to every owner of an interstitial
		if (m_sdkListener == null) {
			m_sdkListener = new SdkListener();
		}
		m_interstitial = LoopMeInterstitial.getInstance(appId, Globals.getActivity());
		// Registration comes before load so that the load callback reaches this object.
		m_sdkListener.addListener(m_interstitial, this);
		m_interstitial.load();
	}

	@Override
	void poke() {
		if (m_listener != null) {
			// Reports readiness on demand; false when load never ran or destroy cleared the
			// interstitial.
			m_listener.onAdReady(m_interstitial != null && m_interstitial.isReady());
		}
	}

	@Override
	void show() {
		m_completed = false;
		// When the ad is not ready nothing is shown and no callback follows.
		if (m_interstitial != null && m_interstitial.isReady()) {
			if (m_sdkListener != null) {
				// The dispatcher is the interstitial's only listener, so this marks which owner
				// gets the show, hide, click and video-end callbacks.
				m_sdkListener.setCurrentListener(this);
			}
			m_interstitial.show();
		}
	}

	@Override
	void hide() {
		if (m_interstitial != null) {
			m_interstitial.dismiss();
		}
	}

	@Override
	void destroy() {
		if (m_interstitial != null) {
			if (m_sdkListener != null) {
				// Unregistering first lets the dispatcher drop this owner and, if it was the last
				// one, detach itself from the interstitial.
				m_sdkListener.removeListener(m_interstitial, this);
			}
			m_interstitial.destroy();
			m_interstitial = null;
		}
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onLoopMeInterstitialLoadSuccess(LoopMeInterstitial interstitial) {
		if (m_listener != null) {
			m_listener.onAdReady(true);
		}
	}

	@Override
	public void onLoopMeInterstitialLoadFail(LoopMeInterstitial interstitial, int errorCode) {
		if (m_listener != null) {
			m_listener.onAdReady(false);
		}
	}

	@Override
	public void onLoopMeInterstitialShow(LoopMeInterstitial interstitial) {
		if (m_listener != null) {
			m_listener.onAdShown();
		}
	}

	@Override
	public void onLoopMeInterstitialHide(LoopMeInterstitial interstitial) {
		if (m_sdkListener != null) {
			// After this, further non-load callbacks are dropped until the next show picks a new
			// owner.
			m_sdkListener.setCurrentListener(null);
		}
		if (m_listener != null) {
			m_listener.onAdHidden(m_completed);
		}
	}

	@Override
	public void onLoopMeInterstitialClicked(LoopMeInterstitial interstitial) {
		if (m_listener != null) {
			m_listener.onClick();
		}
	}

	@Override
	public void onLoopMeInterstitialLeaveApp(LoopMeInterstitial interstitial) {
	}

	@Override
	public void onLoopMeInterstitialExpired(LoopMeInterstitial interstitial) {
	}

	@Override
	public void onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial interstitial) {
		m_completed = true;
	}
	
	// Registers itself as the only listener of each interstitial and forwards load
	// callbacks to all owners and other callbacks to the currently showing owner.
	class SdkListener implements LoopMeInterstitial.Listener {
		// keep track of listeners by interstitial unit
		private HashMap<LoopMeInterstitial, ArrayList<LoopMeInterstitial.Listener>> m_listeners;
		// listener of the currently showing interstitial, receives the propagated callbacks
		private LoopMeInterstitial.Listener m_currentListener;

		SdkListener() {
			m_listeners = new HashMap<LoopMeInterstitial, ArrayList<LoopMeInterstitial.Listener>>();
		}

		void addListener(LoopMeInterstitial interstitial, LoopMeInterstitial.Listener listener) {
			ArrayList<LoopMeInterstitial.Listener> listeners;
			// The first owner of an interstitial installs the dispatcher as its listener;
			// duplicate registrations are ignored, so each owner gets each load callback once.
			if (!m_listeners.containsKey(interstitial)) {
				listeners = new ArrayList<LoopMeInterstitial.Listener>();
				m_listeners.put(interstitial, listeners);
				interstitial.setListener(this);
			} else {
				listeners = m_listeners.get(interstitial);
			}
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}

		void removeListener(LoopMeInterstitial interstitial, LoopMeInterstitial.Listener listener) {
			if (m_listeners.containsKey(interstitial)) {
				ArrayList<LoopMeInterstitial.Listener> listeners = m_listeners.get(interstitial);
				listeners.remove(listener);
				// Once no owners remain, the entry is dropped and the interstitial's listener is
				// cleared.
				if (listeners.isEmpty()) {
					m_listeners.remove(interstitial);
					interstitial.setListener(null);
				}
				// Removing the showing owner also stops routing callbacks to it.
				if (m_currentListener == listener) {
					m_currentListener = null;
				}
			}
		}

		void setCurrentListener(LoopMeInterstitial.Listener listener) {
			m_currentListener = listener;
		}

		@Override
		public void onLoopMeInterstitialLoadSuccess(LoopMeInterstitial interstitial) {
			// Load outcomes go to every owner of that interstitial so each can report readiness;
			// interstitials not in the map are ignored.
			if (m_listeners.containsKey(interstitial)) {
				ArrayList<LoopMeInterstitial.Listener> listeners = m_listeners.get(interstitial);
				for (LoopMeInterstitial.Listener listener: listeners) {
					listener.onLoopMeInterstitialLoadSuccess(interstitial);
				}
			}
		}

		@Override
		public void onLoopMeInterstitialLoadFail(LoopMeInterstitial interstitial, int errorCode) {
			if (m_listeners.containsKey(interstitial)) {
				ArrayList<LoopMeInterstitial.Listener> listeners = m_listeners.get(interstitial);
				for (LoopMeInterstitial.Listener listener: listeners) {
					listener.onLoopMeInterstitialLoadFail(interstitial, errorCode);
				}
			}
		}

		@Override
		public void onLoopMeInterstitialShow(LoopMeInterstitial interstitial) {
			// Routed to the current owner without checking which interstitial raised the callback;
			// with no current owner the callback is dropped.
			if (m_currentListener != null) {
				m_currentListener.onLoopMeInterstitialShow(interstitial);
			}
		}

		@Override
		public void onLoopMeInterstitialHide(LoopMeInterstitial interstitial) {
			if (m_currentListener != null) {
				m_currentListener.onLoopMeInterstitialHide(interstitial);
			}
		}

		@Override
		public void onLoopMeInterstitialClicked(LoopMeInterstitial interstitial) {
			if (m_currentListener != null) {
				m_currentListener.onLoopMeInterstitialClicked(interstitial);
			}
		}

		@Override
		public void onLoopMeInterstitialLeaveApp(LoopMeInterstitial interstitial) {
			if (m_currentListener != null) {
				m_currentListener.onLoopMeInterstitialLeaveApp(interstitial);
			}
		}

		@Override
		public void onLoopMeInterstitialExpired(LoopMeInterstitial interstitial) {
			if (m_currentListener != null) {
				m_currentListener.onLoopMeInterstitialExpired(interstitial);
			}
		}

		@Override
		public void onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial interstitial) {
			// For example, if owners A and B share one interstitial and A called show, only A's
			// m_completed becomes true.
			if (m_currentListener != null) {
				m_currentListener.onLoopMeInterstitialVideoDidReachEnd(interstitial);
			}
		}
	}
}
