/*
 * Builds AdMob ad objects and requests: createSdk picks the banner or interstitial implementation,
 * and createRequest returns an AdRequest carrying the child-directed flag, adding this device as a
 * test device only for the two demo zone ids.
 */
package com.cydevan.rcs.ads;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;

import java.security.MessageDigest;

class AdMobSdk {
	private static final String TAG = "AdMobSdk";

	public static AdsSdkBase createSdk(boolean isBanner) {
		return isBanner ? new AdMobSdkBanner() : new AdMobSdkInterstitial();
	}

	public static AdRequest createRequest(String zoneId, boolean coppaEnabled) {
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.tagForChildDirectedTreatment(coppaEnabled);
		
		// demo zones always register this device as a test device
		if (zoneId != null) {
			if (zoneId.equals("demo-interstitials") || zoneId.equals("demo-banners")) {
				final String md5Deviceid = getMd5HashedDeviceId();
				if (md5Deviceid != null) {
					Log.d(TAG, "adding test device id: " + md5Deviceid);
					builder.addTestDevice(md5Deviceid);
				}
			}
		}

		return builder.build();
	}

	private static String getMd5HashedDeviceId() {
		String md5Hex = null;
		try {
			final MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(Utils.androidId().getBytes());
			byte[] byteData = md5.digest();
			StringBuffer sb = new StringBuffer();
			for (byte b: byteData) {
				// Each byte becomes two uppercase hex digits, so the 16-byte MD5 digest gives a
				// 32-character string; any failure is logged and null is returned, which
				// createRequest treats as no test device to add.
				sb.append(String.format("%02X", b));
			}
			md5Hex = sb.toString();
		} catch (Exception e) {
			Log.e(TAG, "md5 hashing failed: " + e.getMessage());
		}
		return md5Hex;
	}
}
