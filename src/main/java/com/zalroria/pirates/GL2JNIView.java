/*
 * A GLSurfaceView that creates an OpenGL ES 2 or 3 context and picks an EGL config from three
 * fallback specs. It forwards touches and surface and frame callbacks to native code through
 * GL2JNILib. Touches are recorded on the UI thread into a shared static queue and drained on the
 * render thread at the start of each frame. A constructor stores the device's GL ES version
 * string, which ContextFactory later parses to set isES2, and onSurfaceChanged passes isES2 to
 * native code. Because this state is static, every instance shares the queue and the flags.
 */
package com.zalroria.pirates;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import com.crashlytics.android.Crashlytics;

import java.util.Vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

class GL2JNIView extends GLSurfaceView {
    private static final boolean DEBUG = true;
    
    /**
     * Log tag used by the context factory, the EGL error logger and the surface-created info dump.
     */
    private static String TAG = "GL2JNIView";
    /**
     * "major.minor" string from the device configuration. Each constructor sets it before init, so
     * it is ready when ContextFactory.createContext runs on the GL thread.
     */
    private static String GL_ES_VERSION;
    /**
     * Stays false until a context has been created. It becomes true only when a 2.0 context is
     * requested.
     */
    private static  boolean isES2 = false;

    /**
     * Vector methods are synchronized, so the UI thread can add while the render thread removes.
     * The initial capacity of 16 grows as needed.
     */
    private static Vector<DeferredTouchEvent> _deferredTouches = new Vector<DeferredTouchEvent>( 16 );

    
    public GL2JNIView(Context context) {
        super(context);
        // The GL ES version has to be captured here, while a Context is available, because the
        // static factory has no access to one.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        GL_ES_VERSION = configurationInfo.getGlEsVersion();
        init(true, 24, 8);
    }

    public GL2JNIView(Context context, boolean translucent, int depth, int stencil) {
        super(context);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        GL_ES_VERSION = configurationInfo.getGlEsVersion();
        init(translucent, depth, stencil);
    }

    /**
     * Returns true to consume every event, so the view keeps receiving the rest of the gesture.
     * DOWN, MOVE, UP and CANCEL queue one event per pointer. POINTER_DOWN and POINTER_UP queue
     * only the pointer that changed.
     */
    public boolean onTouchEvent(final MotionEvent ev) {
        int action = ev.getActionMasked();
        int count = ev.getPointerCount();
        // Extracts the pointer index from the action bits. For example, a second finger landing
        // gives ACTION_POINTER_DOWN with index 1, so only the pointer at i == 1 is queued as
        // TouchDown.
        int activeIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        // Touches are queued here and handed to native code on the render thread
        for (int i = 0; i < count; i++)
        {
            // The pointer id stays stable for a finger across events, while its index can shift as
            // other fingers lift. So native code is given the id, not i.
            int id = ev.getPointerId(i);
            switch(action) {
            	case MotionEvent.ACTION_DOWN:
            		_deferredTouches.add(new DeferredTouchEvent( DeferredTouchEventType.TouchDown, id, ev.getX(i), ev.getY(i), ev.getEventTime()));
                	break;
            	case MotionEvent.ACTION_POINTER_DOWN:
                    if( i == activeIndex )
                        _deferredTouches.add(new DeferredTouchEvent( DeferredTouchEventType.TouchDown, id, ev.getX(i), ev.getY(i), ev.getEventTime()));
            		break;
            	case MotionEvent.ACTION_MOVE:
            		_deferredTouches.add(new DeferredTouchEvent( DeferredTouchEventType.TouchMove, id, ev.getX(i), ev.getY(i), ev.getEventTime()));
                	break;
            	// A cancelled gesture is queued as TouchUp for every pointer, exactly like
            	// ACTION_UP.
            	case MotionEvent.ACTION_CANCEL:
            	case MotionEvent.ACTION_UP:
            		_deferredTouches.add(new DeferredTouchEvent( DeferredTouchEventType.TouchUp, id, ev.getX(i), ev.getY(i), ev.getEventTime()));
                	break;
            	case MotionEvent.ACTION_POINTER_UP:
                    if( i == activeIndex )
                        _deferredTouches.add(new DeferredTouchEvent( DeferredTouchEventType.TouchUp, id, ev.getX(i), ev.getY(i), ev.getEventTime()));
            		break;
                default:
                    break;
            } 
        }
        
        return true;
    }
    
    /**
     * The order matters: GLSurfaceView requires the context factory and config chooser to be set
     * before setRenderer, which starts the GL thread.
     */
    private void init(boolean translucent, int depth, int stencil) {

        /* If we want a translucent surface, change the surface's
         * format here using PixelFormat.TRANSLUCENT.
         */
        if (translucent) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        /* Setup the context factory for ES 2.0 / 3.0 rendering.
         * See ContextFactory class definition below
         */
        setEGLContextFactory(new ContextFactory());

        /* Choose an EGLConfig in our custom config chooser.
         * See ConfigChooser class definition below.
         */
        setEGLConfigChooser(new ConfigChooser());

        /* Set the renderer responsible for frame rendering */
        setRenderer(new Renderer());
    }

    /**
     * Chooses the client API version from the device's GL ES major version. For example, "3.1"
     * splits to "3", and 3 > 2 selects 3.0. "2.0" selects 2.0.
     */
    private static class ContextFactory implements EGLContextFactory {
    	private static double glVersionES3 = 3.0;
    	private static double glVersionES2 = 2.0;
        /**
         * EGL attribute key for the requested client API version, as defined by the EGL standard.
         */
        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        	// The dot is escaped because String.split takes a regular expression.
        	String[] versions = GL_ES_VERSION.split("\\.");
        	double glVersion = Integer.parseInt(versions[0]) > 2 ? glVersionES3: glVersionES2;
        	// Written on the GL thread and read later in onSurfaceChanged on the same thread.
        	isES2 = glVersion != glVersionES3;
            Log.w(TAG, "creating OpenGL ES " + glVersion
                    + " context");
            // (int)glVersion turns 3.0 or 2.0 into 3 or 2 for the attribute list. EGL_NONE
            // terminates the list.
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, (int)glVersion, EGL10.EGL_NONE };
            // EGL_NO_CONTEXT as the third argument means the new context shares objects with no
            // other context.
            EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            Log.w(TAG, "Created GL context!!");
            return context;
        }

        public void destroyContext(EGL10 egl, EGLDisplay display,
                EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    /**
     * Logs each pending EGL error code in hex with the given prompt, calling eglGetError until it
     * reports EGL_SUCCESS.
     */
    private static void checkEglError(String prompt, EGL10 egl) {
        int error;
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }

    /**
     * Tries three specs in order: RGB 888 with depth 24 and stencil 8, then RGB 888 with depth 16
     * and no stencil, then RGB 565 with depth 16 and no stencil. It returns the first reported
     * config whose colour sizes match exactly.
     */
    private static class ConfigChooser implements EGLConfigChooser {
    	/**
    	 * EGL renderable-type bit for OpenGL ES 2. It limits results to configs an ES 2 context
    	 * can use, and ES 3 contexts are created from the same configs.
    	 */
    	private static int EGL_OPENGL_ES2_BIT = 4;

        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        	EGLConfig bestConfig = null;

    	    // Allocated before any query, because findConfigAttrib also writes into this buffer.
    	    mValue = new int[1];
        	int matchRed = 8;
    	    int matchGreen = 8;
    	    int matchBlue = 8;
    	    int matchDepth = 24;
            int matchStencil = 8;

    	    // Preferred configuration: RGB 888, 24-bit depth, 8-bit stencil
        	int [] configSpec = {
        			EGL10.EGL_RED_SIZE, 8,
        			EGL10.EGL_GREEN_SIZE, 8,
        			EGL10.EGL_BLUE_SIZE, 8,
        			EGL10.EGL_DEPTH_SIZE, 24,
        			EGL10.EGL_STENCIL_SIZE, 8,
        			EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, 
        			EGL10.EGL_NONE
        	};
        	// Passing a null config array with size 0 makes eglChooseConfig only store the match
        	// count in mValue[0].
        	if (!egl.eglChooseConfig(display, configSpec, null, 0, mValue)) {
        		throw new IllegalArgumentException("ConfigChooser: eglChooseConfig failed (8, 8, 8, 24, 8)");
        	}
        	int numConfigs = mValue[0];
        	// No 24/8 configs were found, so the chooser retries with a 16-bit depth buffer and no
        	// stencil.
        	if( numConfigs <= 0 ) {
        	    matchRed = 8;
        	    matchGreen = 8;
        	    matchBlue = 8;
        	    matchDepth = 16;
                matchStencil = 0;
        		configSpec = new int[] {
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 16,
                    EGL10.EGL_STENCIL_SIZE, 0,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, 
        		    EGL10.EGL_NONE };
        		if (!egl.eglChooseConfig(display, configSpec, null, 0,
				    mValue)) 
        		{
        		    throw new IllegalArgumentException("ConfigChooser: eglChooseConfig failed (8, 8, 8, 16, 0)");
        		}
                
        	    numConfigs = mValue[0];
            	// Still none, so it retries with 16-bit RGB 565 colour.
            	if( numConfigs <= 0 ) {
            	    matchRed = 5;
            	    matchGreen = 6;
            	    matchBlue = 5;
            	    matchDepth = 16;
                    matchStencil = 0;
            		configSpec = new int[] {
						EGL10.EGL_RED_SIZE, 5,
						EGL10.EGL_GREEN_SIZE, 6,
						EGL10.EGL_BLUE_SIZE, 5,
						EGL10.EGL_DEPTH_SIZE, 16,
						EGL10.EGL_STENCIL_SIZE, 0,
						EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, 
						EGL10.EGL_NONE };
            		if (!egl.eglChooseConfig(display, configSpec, null, 0,
					    mValue)) 
                                {
            		    throw new IllegalArgumentException("ConfigChooser: eglChooseConfig failed (5, 6, 5, 16, 0)");
				}
                
            	    numConfigs = mValue[0];
        	        // Throws only after all three specs report zero matches, so numConfigs is
        	        // positive past this block.
        	        if( numConfigs <= 0 ) {
            		    throw new IllegalArgumentException("ConfigChooser: No configs match configSpec (5, 6, 5, 16, 0)");   
                        }
                        Crashlytics.log("ConfigChooser: Found " + numConfigs + " matches for configSpec (5, 6, 5, 16, 0)");
                    }
                    else
                        Crashlytics.log("ConfigChooser: Found " + numConfigs + " matches for configSpec (8, 8, 8, 16, 0)");
        		}
                else
                    Crashlytics.log("ConfigChooser: Found " + numConfigs + " matches for configSpec (8, 8, 8, 24, 8)");

        	// Get configurations for the request specification
        	EGLConfig[] configs = new EGLConfig[numConfigs];
        	// Second call with the same spec, this time filling an array of numConfigs entries.
        	if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs, mValue)) 
        	{
	            throw new IllegalArgumentException("ConfigChooser: data eglChooseConfig failed");
        	}

        	// Walk through all configurations supplied by the configuration request 
        	for (EGLConfig config : configs) 
        	{
                int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                // Depth and stencil only need to reach the minimum of the spec in use, but colour
                // must match exactly. eglChooseConfig also returns configs larger than requested.
                // For example, an 8/8/8/24/0 config fails the first spec's stencil test.
                if ((d >= matchDepth) && (s >= matchStencil)) 
                {
                    int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    if ((r == matchRed) && (g == matchGreen) && (b == matchBlue)) 
                    {
                        Crashlytics.log("ConfigChooser: config chosen (" + r + ", " + g + ", " + b + ", " + d + ", " + s + ")");
                        bestConfig = config;
                        break;
                    }
                }
        	}
        	// No exact match, fall back on the first config returned
        	if( bestConfig == null && numConfigs > 0 ) {
                bestConfig = configs[0];
                int d = findConfigAttrib(egl, display, bestConfig, EGL10.EGL_DEPTH_SIZE, 0);
                int s = findConfigAttrib(egl, display, bestConfig, EGL10.EGL_STENCIL_SIZE, 0);
                int r = findConfigAttrib(egl, display, bestConfig, EGL10.EGL_RED_SIZE, 0);
                int g = findConfigAttrib(egl, display, bestConfig, EGL10.EGL_GREEN_SIZE, 0);
                int b = findConfigAttrib(egl, display, bestConfig, EGL10.EGL_BLUE_SIZE, 0);
                Crashlytics.log("ConfigChooser: no config chosen, falling back on first valid config (" + r + ", " + g + ", " + b + ", " + d + ", " + s + ")");
        	} else if( bestConfig == null ) {
        		// A config wasn't chosen at all!
                Crashlytics.log("ConfigChooser: no valid configs, returning null");
        	}

        	return bestConfig;
        }


        /**
         * Returns defaultValue, which is 0 for every caller here, when the attribute query fails.
         * It overwrites mValue[0], so a match count stored there must be read before calling this.
         */
        private int findConfigAttrib(EGL10 egl, EGLDisplay display,
                EGLConfig config, int attribute, int defaultValue) {

            if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
                return mValue[0];
            }
            return defaultValue;
        }

        /**
         * One-element scratch buffer shared by the count queries and the attribute lookups.
         */
        private int[] mValue;
    }

    /**
     * GLSurfaceView calls all three callbacks on its GL thread, so native calls made here run on
     * that thread.
     */
    private static class Renderer implements GLSurfaceView.Renderer {
    	
        public void onDrawFrame(GL10 gl) 
        {
        	// The frame's GL10 is handed to TextCache before any native call can use it.
        	TextCache.SetGl( gl );
            // Process touch events deferred from the UI thread
            while( !_deferredTouches.isEmpty() )
            {
            	// remove(0) takes the oldest entry, so native code sees touches in the order they
            	// were recorded. Events queued during the drain are also handled this frame.
            	DeferredTouchEvent touchEvent = _deferredTouches.remove(0);
            	switch(touchEvent._type) {
            		case TouchDown:
            			GL2JNILib.nativeOnTouchDown(touchEvent._x, touchEvent._y, touchEvent._id, touchEvent._time);
            			break;
            		case TouchUp:
            			GL2JNILib.nativeOnTouchUp(touchEvent._x, touchEvent._y, touchEvent._id, touchEvent._time);
            			break;
            		case TouchMove:
            			GL2JNILib.nativeOnTouchMove(touchEvent._x, touchEvent._y, touchEvent._id, touchEvent._time);
            			break;
                    default:
                        break;
            	}
            }
            
            // register touch events are finished
            GL2JNILib.nativeUpdateMultiTouch();

            GL2JNILib.nativeRender();
        }
        
        public void onSurfaceChanged(GL10 gl, int width, int height) { 

        	int[] maxTextureSize= new int[1];
        	// The texture size limit is queried again on every surface change and passed to native
        	// code.
        	gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

            // Make sure the dimensions match the orientation the game expects
            int glWidth = width;
            int glHeight = height;

                                     // The game believes it is landscape but the surface is not, so flip dimensions
            if( (PiratesActivity.isLandscape == true  && glWidth < glHeight) ||
            // The game believes it is portrait  but the surface is not, so flip dimensions
                (PiratesActivity.isLandscape == false && glWidth > glHeight )  )
            {
                glWidth = height;
                glHeight = width;
            }
            
            // The ES flag reaches native code as 1 for ES 2 and 0 for ES 3.
            GL2JNILib.nativeSurfaceChanged( (isES2 ? 1 : 0), glWidth, glHeight, maxTextureSize[ 0 ] );
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) 
        {
            // Native setup runs before the GL strings are read. The strings and max texture size
            // are only logged.
            GL2JNILib.nativeSurfaceCreated();
            

            String info = gl.glGetString( GL10.GL_RENDERER );
            info = info + "\n" + gl.glGetString( GL10.GL_VENDOR );
            info = info + "\n" + gl.glGetString( GL10.GL_VERSION );
            info = info + "\n" + gl.glGetString( GL10.GL_EXTENSIONS );

            int[] maxTextureSize= new int[1];
            gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
            
            Log.w(TAG,  "GL Info:\n" + info + " " + maxTextureSize[0]);
        }
    }
}
