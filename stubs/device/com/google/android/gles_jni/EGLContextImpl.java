// Device stand-in: android-all's EGLContextImpl makes a JNI-backed GLImpl, which the JVM cannot load.
// This pure-Java class of the same name is found first on the test class path. It holds a handle.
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
