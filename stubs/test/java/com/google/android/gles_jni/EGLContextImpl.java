/*
 * Stand-in for android-all's com.google.android.gles_jni.EGLContextImpl (test classpath only, ahead
 * of android-all). EGL10's constants build one (EGL_NO_CONTEXT); the real constructor also builds a
 * GLImpl, whose native initialisers cannot run on this JVM. This one holds the handle and no GL.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
