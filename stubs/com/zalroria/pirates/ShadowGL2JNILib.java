/*
 * Stand-in for the game's native engine and renderer (the library GL2JNILib loads, which is not
 * rebuilt): a Robolectric shadow, listed in robolectric.properties, that prints each native call
 * with its arguments and keeps it, so tests can read what reached the game.
 */
package com.zalroria.pirates;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {
    private static final List<String> calls = new ArrayList<String>();

    /** Prints and keeps one call that reached the game. */
    public static synchronized void record(String call) {
        System.out.println("native " + call);
        calls.add(call);
    }

    /** The calls that reached the game so far, oldest first. */
    public static synchronized List<String> calls() {
        return new ArrayList<String>(calls);
    }

    /** Forgets the calls so far; Robolectric keeps a custom shadow's state between tests. */
    public static synchronized void reset() {
        calls.clear();
    }

    @Implementation protected static void nativeInit() { record("nativeInit()"); }
    @Implementation protected static void nativeStart() { record("nativeStart()"); }
    @Implementation protected static void nativeDateChanged(int year, int month, int day) { record("nativeDateChanged(" + year + ", " + month + ", " + day + ")"); }
    @Implementation protected static void nativeOnCompassUpdate(double heading) { record("nativeOnCompassUpdate(" + heading + ")"); }
    @Implementation protected static void nativeOnGPSUpdate(double longitude, double latitude) { record("nativeOnGPSUpdate(" + longitude + ", " + latitude + ")"); }
    @Implementation protected static void nativeOnTouchDown(float x, float y, int id, long time) { record("nativeOnTouchDown(" + x + ", " + y + ", " + id + ", " + time + ")"); }
    @Implementation protected static void nativeOnTouchUp(float x, float y, int id, long time) { record("nativeOnTouchUp(" + x + ", " + y + ", " + id + ", " + time + ")"); }
    @Implementation protected static void nativeOnTouchMove(float x, float y, int id, long time) { record("nativeOnTouchMove(" + x + ", " + y + ", " + id + ", " + time + ")"); }
    @Implementation protected static void nativeRender() { record("nativeRender()"); }
    @Implementation protected static void nativePause() { record("nativePause()"); }
    @Implementation protected static void nativeStop() { record("nativeStop()"); }
    @Implementation protected static void nativeResume() { record("nativeResume()"); }
    @Implementation protected static void nativeSurfaceCreated() { record("nativeSurfaceCreated()"); }
    @Implementation protected static void nativeSurfaceChanged(int isES2, int width, int height, int maxTextureSize) { record("nativeSurfaceChanged(" + isES2 + ", " + width + ", " + height + ", " + maxTextureSize + ")"); }
    @Implementation protected static void nativeSearchTextChanged(byte[] text) { record("nativeSearchTextChanged(" + new String(text, StandardCharsets.UTF_8) + ")"); }
    @Implementation protected static void nativeBackPressed() { record("nativeBackPressed()"); }
    @Implementation protected static void nativeUpdateMultiTouch() { record("nativeUpdateMultiTouch()"); }
}
