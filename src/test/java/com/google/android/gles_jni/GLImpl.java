package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/** Stand-in for the device's GL library, for the same reason as EGLImpl beside it. */
public class GLImpl implements GL {
}
