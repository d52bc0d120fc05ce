// Stand-in for what the device has and the host lacks: it is no part of the app.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the framework's EGL context handle, which makes its native GLImpl on construction;
 * EGL10's own constants (EGL_NO_CONTEXT) make one, so without this copy EGL10 cannot load on the
 * host. See {@link EGLImpl}. The host has no GL to hand out.
 */
public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        // This stub throws, unlike the framework's class, which returns the GLImpl it made when
        // constructed.
        throw new UnsupportedOperationException("The host has no GL");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EGLContextImpl && mEGLContext == ((EGLContextImpl) o).mEGLContext;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mEGLContext);
    }
}
