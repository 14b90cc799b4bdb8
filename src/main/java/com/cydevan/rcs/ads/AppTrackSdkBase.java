/*
 * Contract for tracking backends that AppTrackSdk creates by class name.
 */
package com.cydevan.rcs.ads;

abstract class AppTrackSdkBase {
	abstract void load(String appId, String subId);
	abstract void destroy();
	abstract void onResume();
	abstract void onPause();
}
