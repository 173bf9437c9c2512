/*
 * Stand-in for android-all's javax.microedition.khronos.egl.EGLContext (test classpath only, ahead
 * of android-all). The real getEGL() builds com.google.android.gles_jni.EGLImpl, whose native
 * initialisers cannot run on this JVM; Robolectric does not acquire this package, so no shadow can
 * reach it. Here getEGL() answers with a display that has one config and no driver behind it.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGLDisplay DISPLAY = new EGLDisplay() { };
    private static final EGLConfig CONFIG = new EGLConfig() { };

    /**
     * EGL10 answering what libGDX's AndroidGraphics asks before and while the surface is made:
     * one display, one config (so the GL ES 2.0 check passes), calls succeed, and config
     * attributes are unknown (libGDX then logs its defaults).
     */
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "eglGetDisplay":
                    case "eglGetCurrentDisplay":
                        return DISPLAY;
                    case "eglChooseConfig":
                        EGLConfig[] configs = (EGLConfig[]) args[2];
                        if (configs != null && configs.length > 0) {
                            configs[0] = CONFIG;
                        }
                        ((int[]) args[4])[0] = 1;
                        return true;
                    case "eglGetCurrentContext":
                        return EGL10.EGL_NO_CONTEXT;
                    case "eglGetConfigAttrib":
                        return false;
                    case "eglGetError":
                        return EGL10.EGL_SUCCESS;
                    default:
                        // Calls returning objects, such as eglCreateContext, give null here; real
                        // EGL gives a handle or EGL_NO_CONTEXT.
                        return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
