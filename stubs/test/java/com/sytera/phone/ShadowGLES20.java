/*
 * Stand-in for the phone's GL driver behind android.opengl.GLES20 (a Robolectric shadow, test
 * classpath only, listed in robolectric.properties). Under Robolectric GLES20's natives do nothing
 * and its own shadow covers only the int[] forms, while libGDX's AndroidGL20 asks through
 * IntBuffers, so its shaders would read as not compiled.
 */
package com.sytera.phone;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.opengl.GLES20;

/**
 * A driver that accepts everything: shaders compile, programs link (with no active attributes or
 * uniforms), framebuffers are complete, and each shader, program or buffer gets a new id. Nothing is drawn.
 */
@Implements(GLES20.class)
public class ShadowGLES20 {
    private static int lastId;

    @Implementation
    protected static int glCreateShader(int type) {
        return ++lastId;
    }

    @Implementation
    protected static int glCreateProgram() {
        return ++lastId;
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        for (int i = 0; i < n; i++) {
            buffers[offset + i] = ++lastId;
        }
    }

    @Implementation
    protected static void glGenBuffers(int n, IntBuffer buffers) {
        for (int i = 0; i < n; i++) {
            buffers.put(buffers.position() + i, ++lastId);
        }
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        // Any other pname, such as GL_INFO_LOG_LENGTH, reads 0, where a driver would report the
        // real value.
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
    }

    @Implementation
    protected static int glCheckFramebufferStatus(int target) {
        return GLES20.GL_FRAMEBUFFER_COMPLETE;
    }

    @Implementation
    protected static String glGetString(int name) {
        return "OpenGL ES 2.0";
    }
}
