/*
 * Reads the device's ANDROID_ID secure setting through the current activity's content resolver.
 */
package com.cydevan.rcs.ads;

import android.provider.Settings;

import com.cydevan.fusion.Globals;

class Utils {
	/**
	 * The device's ANDROID_ID.
	 */
	static String androidId() {
		return Settings.Secure.getString(Globals.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
