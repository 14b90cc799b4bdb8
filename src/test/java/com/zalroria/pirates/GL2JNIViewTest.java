/*
 * Drives GL2JNIView's touch handling, EGL config choice, context creation and surface sizing
 * without a GPU. proxy() builds dynamic GL10 and EGL10 objects that answer each method from a map
 * keyed by method name, or with a default. inner() builds the view's nested Renderer,
 * ConfigChooser and ContextFactory classes by reflection. ShadowGL2JNILib records each native call
 * as a string and is reset in startGame, so each test sees only its own calls. Touches fed to the
 * view are expected to reach the native side in order when Renderer.onDrawFrame runs, ahead of the
 * multi-touch update and the render.
 */
package com.zalroria.pirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class GL2JNIViewTest {
    private Activity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(PiratesActivity.class).setup().get();
        ShadowGL2JNILib.reset();
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, Map<String, Object> answers) {
        // Answers are looked up by method name only, so overloads share one answer. A Function is
        // applied to the call's arguments, and any other non-null value is returned as it is.
        // Without an entry, boolean methods give true, int methods give 0, and everything else
        // gives null. A method returning another primitive type therefore needs an entry, or the
        // proxy throws on the null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> {
            Object answer = answers.get(method.getName());
            if (answer instanceof java.util.function.Function) {
                return ((java.util.function.Function<Object[], Object>) answer).apply(args);
            }
            if (answer != null) return answer;
            Class<?> r = method.getReturnType();
            return r == boolean.class ? Boolean.TRUE : r == int.class ? Integer.valueOf(0) : null;
        });
    }

    static GL10 gl() {
        Map<String, Object> answers = new HashMap<>();
        // glGetIntegerv writes 4096 into the first slot of the int[] at argument 1. That value
        // shows up as the last argument of every nativeSurfaceChanged call.
        answers.put("glGetIntegerv", (java.util.function.Function<Object[], Object>) args -> ((int[]) args[1])[0] = 4096);
        answers.put("glGetString", "stub");
        return proxy(GL10.class, answers);
    }

    static <T> T inner(String name) throws Exception {
        // Nested classes are found by their binary name with $, and setAccessible opens their
        // no-argument constructor. The cast is unchecked, so the caller's target type must match
        // the class.
        Constructor<?> constructor = Class.forName("com.zalroria.pirates.GL2JNIView$" + name).getDeclaredConstructor();
        constructor.setAccessible(true);
        return (T) constructor.newInstance();
    }

    private static MotionEvent event(int action, float... xy) {
        // The arguments are x, y pairs, one per pointer, and pointer ids run 0, 1 and so on. An
        // odd trailing value is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The event time is 7, which is why every expected native touch call ends in 7. The
        // remaining fields are 0 or 1.
        return MotionEvent.obtain(0, 7, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesAreReplayedInOrderBeforeTheFrame() throws Exception {
        GL2JNIView view = new GL2JNIView(activity);
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 20));
        // Index 1 shifted into the action marks the second pointer as the one going down, so only
        // (30, 40) is reported as a new touch down.
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
        // With no index shifted in, ACTION_POINTER_UP means index 0, so (11, 21) is reported up.
        // The one-pointer ACTION_CANCEL after it reports (31, 41) up, also with index 0.
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 11, 21, 31, 41));
        view.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 31, 41));

        GLSurfaceView.Renderer renderer = inner("Renderer");
        renderer.onDrawFrame(gl());
        // Every event's native calls come first, in arrival order, then one multi-touch update,
        // then the render.
        assertEquals(Arrays.asList("nativeOnTouchDown(10.0, 20.0, 0, 7)", "nativeOnTouchDown(30.0, 40.0, 1, 7)",
                "nativeOnTouchMove(11.0, 21.0, 0, 7)", "nativeOnTouchMove(31.0, 41.0, 1, 7)",
                "nativeOnTouchUp(11.0, 21.0, 0, 7)", "nativeOnTouchUp(31.0, 41.0, 0, 7)",
                "nativeUpdateMultiTouch()", "nativeRender()"), ShadowGL2JNILib.calls());
    }

    /**
     * Chooses among configs of (red, green, blue, depth, stencil), EGL matching sizes at least as
     * large; returns the chosen one's index.
     */
    private static int choose(int[]... sizes) throws Exception {
        // Each config is an anonymous EGLConfig, so only object identity ties it to its sizes in
        // the map.
        EGLConfig[] configs = new EGLConfig[sizes.length];
        Map<EGLConfig, int[]> attributes = new HashMap<>();
        for (int i = 0; i < sizes.length; i++) {
            configs[i] = new EGLConfig() { };
            attributes.put(configs[i], sizes[i]);
        }
        int[] keys = { EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE };
        Map<String, Object> answers = new HashMap<>();
        // The fake reads the requested minimums at the odd positions of the spec. This assumes the
        // chooser lists red, green, blue, depth and stencil first, in that order. It counts every
        // matching config, fills the output array only up to the given capacity, and skips filling
        // when that array is null, which makes the call a count-only query.
        answers.put("eglChooseConfig", (java.util.function.Function<Object[], Object>) args -> {
            int[] spec = (int[]) args[1];
            int found = 0;
            for (EGLConfig config : configs) {
                boolean match = true;
                for (int k = 0; k < 5; k++) {
                    match &= attributes.get(config)[k] >= spec[2 * k + 1];
                }
                if (match && args[2] != null && found < (Integer) args[3]) ((EGLConfig[]) args[2])[found] = config;
                if (match) found++;
            }
            ((int[]) args[4])[0] = found;
            return true;
        });
        answers.put("eglGetConfigAttrib", (java.util.function.Function<Object[], Object>) args -> {
            // The position of the requested attribute in keys selects the size to report. An
            // attribute outside the five would run past the array.
            int key = 0;
            while (keys[key] != (Integer) args[2]) key++;
            ((int[]) args[3])[0] = attributes.get(args[1])[key];
            return true;
        });
        GLSurfaceView.EGLConfigChooser chooser = inner("ConfigChooser");
        // indexOf gives -1 if the chooser returns a config that is not in the list.
        return Arrays.asList(configs).indexOf(chooser.chooseConfig(proxy(EGL10.class, answers), null));
    }

    @Test
    public void configChooserFallsBackFrom888To565() throws Exception {
        // Expected picks: with {10,10,10,24,8} and {8,8,8,24,8}, the second. A lone config is
        // taken even when it is larger. With {5,6,5,16,0} and {8,8,8,16,0}, the second.
        assertEquals(1, choose(new int[] { 10, 10, 10, 24, 8 }, new int[] { 8, 8, 8, 24, 8 }));
        assertEquals(0, choose(new int[] { 10, 10, 10, 24, 8 }));
        assertEquals(1, choose(new int[] { 5, 6, 5, 16, 0 }, new int[] { 8, 8, 8, 16, 0 }));
        assertEquals(0, choose(new int[] { 5, 6, 5, 16, 0 }));
        // A config with a depth size of 0 fits no request, so the chooser throws
        // IllegalArgumentException.
        try {
            choose(new int[] { 5, 6, 5, 0, 0 });
            fail("no config fits 565/16/0");
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Sets the device's reported GL ES version and then builds a view. It captures the attribute
     * list that ContextFactory passes to eglCreateContext, runs onSurfaceChanged at the given
     * size, and returns the first three attribute entries.
     */
    private int[] contextVersionAndSurface(int glEsVersion, int width, int height) throws Exception {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = glEsVersion;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        new GL2JNIView(activity);
        int[] attributes = new int[3];
        Map<String, Object> answers = new HashMap<>();
        answers.put("eglCreateContext", (java.util.function.Function<Object[], Object>) args -> {
            // Only the first three entries of the attribute list at argument 3 are kept. Returning
            // null as the context is enough, because only the attributes are inspected.
            System.arraycopy(args[3], 0, attributes, 0, 3);
            return null;
        });
        GLSurfaceView.EGLContextFactory factory = inner("ContextFactory");
        factory.createContext(proxy(EGL10.class, answers), null, null);
        GLSurfaceView.Renderer renderer = inner("Renderer");
        renderer.onSurfaceChanged(gl(), width, height);
        return new int[] { attributes[0], attributes[1], attributes[2] };
    }

    @Test
    public void contextVersionFollowsTheDeviceAndSurfaceSizeFollowsTheGamesOrientation() throws Exception {
        PiratesActivity.isLandscape = true;
        // The first context carries version 3 and the second version 2. In landscape, a 720x1280
        // surface is reported as 1280x720, so the longer side becomes the width.
        assertEquals(Arrays.toString(new int[] { 0x3098, 3, EGL10.EGL_NONE }), Arrays.toString(contextVersionAndSurface(0x30001, 720, 1280)));
        assertEquals(Arrays.toString(new int[] { 0x3098, 2, EGL10.EGL_NONE }), Arrays.toString(contextVersionAndSurface(0x20000, 1280, 720)));
        PiratesActivity.isLandscape = false;
        contextVersionAndSurface(0x20000, 1280, 720);
        // In portrait, 1280x720 is reported as 720x1280. The first argument is 0 only on the first
        // call after the reset.
        assertEquals(Arrays.asList("nativeSurfaceChanged(0, 1280, 720, 4096)", "nativeSurfaceChanged(1, 1280, 720, 4096)",
                "nativeSurfaceChanged(1, 720, 1280, 4096)"), ShadowGL2JNILib.calls());
    }
}
