/*
 * Exposes one ad slot to the native game: load, poke, show, hide and destroy are posted to the UI
 * thread, where the adapter is created by reflection and driven, and each adapter callback is
 * passed straight to its matching native method. The activity's resume, pause and destroy reach
 * the adapter through the listener registration made by the constructor and removed by destroy.
 * Calls made before load find no adapter and do nothing.
 */
package com.cydevan.rcs.ads;

import android.content.Intent;
import android.util.Log;

import com.cydevan.fusion.Globals;
import com.cydevan.fusion.IActivityListener;

import java.util.HashMap;

/**
 * Drives the single ad adapter chosen at load time on the UI thread and passes its callbacks to the
 * game; it registers itself as an activity listener when constructed.
 */
public class AdsSdk implements IActivityListener, AdsSdkListener {
	private static final String TAG = "AdsSdk";

	private AdsSdkBase m_adsSdk = null;

	public AdsSdk() {
		Globals.registerActivityListener(this);
	}

	private void createSdk(String sdk, boolean isBanner) {
		try {
			// For example, "X" calls com.cydevan.rcs.ads.XSdk.createSdk(isBanner). On any failure
			// m_adsSdk stays null and nothing is loaded.
			Class<?> sdkKlass = Class.forName("com.cydevan.rcs.ads." + sdk + "Sdk");
			// A class without a static createSdk(boolean), or one returning something other than
			// an AdsSdkBase, throws here and is logged as unknown just like a missing class.
			m_adsSdk = (AdsSdkBase) sdkKlass.getMethod("createSdk", boolean.class).invoke(null, isBanner);
		}
		catch(Exception e) {
			Log.e(TAG, "Unknown sdk: " + sdk);
		}
	}

	public void load(final String sdk, final boolean isBanner, final HashMap<String, String> config) {
		Globals.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the first load creates the adapter; later loads reload it.
				if(m_adsSdk == null) {
					createSdk(sdk, isBanner);
				}
				if(m_adsSdk != null) {
					// The listener is set before load so callbacks fired during loading reach this
					// object; once an adapter exists, the sdk and isBanner of later calls are
					// ignored.
					m_adsSdk.m_listener = AdsSdk.this;
					m_adsSdk.load(config);
				}
			}
		});
	}

	public void poke() {
		Globals.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(m_adsSdk != null) {
					m_adsSdk.poke();
				}
			}
		});
	}

	public void show() {
		Globals.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(m_adsSdk != null) {
					m_adsSdk.show();
				}
			}
		});
	}

	public void hide() {
		Globals.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(m_adsSdk != null) {
					m_adsSdk.hide();
				}
			}
		});
	}

	public void destroy() {
		Globals.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(m_adsSdk != null) {
					m_adsSdk.destroy();
					// Clearing the field lets a later load create a fresh adapter.
					m_adsSdk = null;
				}
			}
		});
		// This runs at once on the calling thread, possibly before the posted destroy above has
		// run.
		Globals.unregisterActivityListener(this);
	}

	@Override
	public void onResume() {
		if(m_adsSdk != null) {
			m_adsSdk.onResume();
		}
	}

	@Override
	public void onPause() {
		if(m_adsSdk != null) {
			m_adsSdk.onPause();
		}
	}

	@Override
	public void onNewIntent(Intent intent) { }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { }

	@Override
	public void onDestroy() {
		// The adapter is destroyed but the field keeps it, and this object stays registered.
		if(m_adsSdk != null) {
			m_adsSdk.destroy();
		}
	}

	@Override
	public void onAdReady(boolean ready) {
		nativeOnAdReady(ready);
	}

	@Override
	public void onAdShown() {
		nativeOnAdShown();
	}

	@Override
	public void onAdHidden(boolean completed) {
		nativeOnAdHidden(completed);
	}

	@Override
	public void onClick() {
		nativeOnClick();
	}

	@Override
	public void onAdSizeChanged(int width, int height) {
		nativeOnAdSizeChanged(width, height);
	}

	private native void nativeOnAdReady(boolean ready);
	private native void nativeOnAdShown();
	private native void nativeOnAdHidden(boolean completed);
	private native void nativeOnClick();
	private native void nativeOnAdSizeChanged(int width, int height);
}
