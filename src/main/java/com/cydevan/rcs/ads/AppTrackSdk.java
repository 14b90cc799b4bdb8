/*
 * Wraps one tracking backend created by class name and forwards activity lifecycle events to it.
 * load and destroy post their work to the activity's UI thread, where the backend is created,
 * loaded and released. The resume, pause and destroy callbacks, received because the constructor
 * registers this instance as a listener, pass through only while a backend exists.
 */
package com.cydevan.rcs.ads;

import android.content.Intent;

import com.cydevan.fusion.Globals;
import com.cydevan.fusion.IActivityListener;

public class AppTrackSdk implements IActivityListener {
	private static final String TAG = "AppTrackSdk";
	private static final boolean VERBOSE_LOGGING = false;

	/**
	 * Null until a backend is created, and null again after either destroy path; every forwarding
	 * method checks it first.
	 */
	private AppTrackSdkBase m_appTrackSdk = null;

	public AppTrackSdk() {
		Globals.registerActivityListener(this);
	}

	private void createSdk(String sdk) {
		try {
			// Loads the class by naming convention. For example, "X" becomes
			// com.cydevan.rcs.ads.XSdk. On any failure m_appTrackSdk stays null and load does
			// nothing.
			Class<?> sdkKlass = Class.forName("com.cydevan.rcs.ads." + sdk + "Sdk");
			m_appTrackSdk = (AppTrackSdkBase) sdkKlass.newInstance();
		}
		catch(Exception e) { }
	}

	/**
	 * Only a call that finds no backend does anything; later calls while one is held are ignored,
	 * and a failed creation lets a later call try again.
	 */
	public void load(final String sdk, final String clientId, final String publisherId) {
		Globals.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(m_appTrackSdk == null) {
					createSdk(sdk);
					if(m_appTrackSdk != null) {
						m_appTrackSdk.load(clientId, publisherId);
					}
				}
			}
		});
	}

	public void destroy() {
		Globals.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(m_appTrackSdk != null) {
					m_appTrackSdk.destroy();
					m_appTrackSdk = null;
				}
			}
		});
		// Unregistration happens at once, while the backend teardown above is queued and runs
		// later on the UI thread.
		Globals.unregisterActivityListener(this);
	}

	@Override
	public void onResume() {
		if(m_appTrackSdk != null) {
			m_appTrackSdk.onResume();
		}
	}

	@Override
	public void onPause() {
		if(m_appTrackSdk != null) {
			m_appTrackSdk.onPause();
		}
	}

	@Override
	public void onNewIntent(Intent intent) { }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { }

	@Override
	public void onDestroy() {
		if(m_appTrackSdk != null) {
			m_appTrackSdk.destroy();
			m_appTrackSdk = null;
		}
	}
}
