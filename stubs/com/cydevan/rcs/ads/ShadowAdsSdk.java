/*
 * Stand-in for the game's native engine (not rebuilt), as the ads manager's callbacks reach it: a
 * Robolectric shadow, listed in robolectric.properties, that prints and keeps each call beside the
 * engine's other native calls.
 */
package com.cydevan.rcs.ads;

import com.zalroria.pirates.ShadowGL2JNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdsSdk.class)
public class ShadowAdsSdk {
	@Implementation protected void nativeOnAdReady(boolean ready) { ShadowGL2JNILib.record("nativeOnAdReady(" + ready + ")"); }
	@Implementation protected void nativeOnAdShown() { ShadowGL2JNILib.record("nativeOnAdShown()"); }
	@Implementation protected void nativeOnAdHidden(boolean completed) { ShadowGL2JNILib.record("nativeOnAdHidden(" + completed + ")"); }
	@Implementation protected void nativeOnClick() { ShadowGL2JNILib.record("nativeOnClick()"); }
	@Implementation protected void nativeOnAdSizeChanged(int width, int height) { ShadowGL2JNILib.record("nativeOnAdSizeChanged(" + width + ", " + height + ")"); }
}
