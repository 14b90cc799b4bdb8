/*
 * Declares the native entry points for app lifecycle, surface setup, rendering, touch, compass and
 * GPS updates, date changes, search text, the back button and multi-touch. The static block loads
 * the shared library when the class is first initialized, so it must load before any native method
 * can be called.
 */
package com.zalroria.pirates;

// Wrapper for native library
public class GL2JNILib {

  static {
    // If the library cannot be found or linked, this throws UnsatisfiedLinkError during class
    // initialization.
    System.loadLibrary("shared_plunderpirates");
  }

  public static native void nativeInit();
  public static native void nativeStart();
  public static native void nativeDateChanged(int year, int month, int day);
  public static native void nativeOnCompassUpdate(double heading);
  public static native void nativeOnGPSUpdate(double longitude, double latitude);
  /**
   * The touch calls take the pointer id and an event time along with x and y, the same values a
   * DeferredTouchEvent holds.
   */
  public static native void nativeOnTouchDown(float x, float y, int id, long time);
	public static native void nativeOnTouchUp(float x, float y, int id, long time);
	public static native void nativeOnTouchMove(float x, float y, int id, long time);
  public static native void nativeRender();
  public static native void nativePause();
  public static native void nativeStop();
  public static native void nativeResume();
  public static native void nativeSurfaceCreated();
  public static native void nativeSurfaceChanged(int isES2, int width, int height, int maxTextureSize);
  /**
   * Search text is passed as a raw byte array.
   */
  public static native void nativeSearchTextChanged(byte[] text);
  public static native void nativeBackPressed();
  public static native void nativeUpdateMultiTouch();
}
