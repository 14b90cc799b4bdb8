package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL;

/**
 * Stand-in for the device's EGL library, which the JVM can't load: Robolectric leaves javax.* to
 * the test class path, where this class comes before android-all's, so that EGL10's constants load.
 * Tests answer EGL calls with a proxy.
 */
public class EGLImpl implements EGL {
}
