// Stand-in for the phone's OpenGL ES driver (test scope): Robolectric has no native EGL, and the
// framework's EGLImpl fails to load without it. This class of the same name, ahead of the
// framework on the test class path, answers as a device with no display (no configurations), so
// image libraries that ask for the maximum texture size fall back to their defaults. Its context
// class stands in too: the framework's starts the native GL.
package com.google.android.gles_jni

import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface

class EGLImpl : EGL10 {
    override fun eglGetDisplay(nativeDisplay: Any?): EGLDisplay = EGL10.EGL_NO_DISPLAY
    override fun eglInitialize(display: EGLDisplay?, version: IntArray?) = false
    override fun eglGetConfigs(display: EGLDisplay?, configs: Array<EGLConfig?>?, size: Int, count: IntArray?): Boolean {
        count?.set(0, 0)
        return false
    }
    override fun eglChooseConfig(display: EGLDisplay?, attributes: IntArray?, configs: Array<EGLConfig?>?, size: Int, count: IntArray?): Boolean {
        count?.set(0, 0)
        return false
    }
    override fun eglGetConfigAttrib(display: EGLDisplay?, config: EGLConfig?, attribute: Int, value: IntArray?) = false
    override fun eglTerminate(display: EGLDisplay?) = true
    override fun eglGetError() = EGL10.EGL_NOT_INITIALIZED
    override fun eglCopyBuffers(display: EGLDisplay?, surface: EGLSurface?, pixmap: Any?) = false
    override fun eglCreateContext(display: EGLDisplay?, config: EGLConfig?, share: EGLContext?, attributes: IntArray?): EGLContext = EGL10.EGL_NO_CONTEXT
    override fun eglCreatePbufferSurface(display: EGLDisplay?, config: EGLConfig?, attributes: IntArray?): EGLSurface = EGL10.EGL_NO_SURFACE
    override fun eglCreatePixmapSurface(display: EGLDisplay?, config: EGLConfig?, pixmap: Any?, attributes: IntArray?): EGLSurface = EGL10.EGL_NO_SURFACE
    override fun eglCreateWindowSurface(display: EGLDisplay?, config: EGLConfig?, window: Any?, attributes: IntArray?): EGLSurface = EGL10.EGL_NO_SURFACE
    override fun eglDestroyContext(display: EGLDisplay?, context: EGLContext?) = false
    override fun eglDestroySurface(display: EGLDisplay?, surface: EGLSurface?) = false
    override fun eglGetCurrentContext(): EGLContext = EGL10.EGL_NO_CONTEXT
    override fun eglGetCurrentDisplay(): EGLDisplay = EGL10.EGL_NO_DISPLAY
    override fun eglGetCurrentSurface(readdraw: Int): EGLSurface = EGL10.EGL_NO_SURFACE
    override fun eglMakeCurrent(display: EGLDisplay?, draw: EGLSurface?, read: EGLSurface?, context: EGLContext?) = false
    override fun eglQueryContext(display: EGLDisplay?, context: EGLContext?, attribute: Int, value: IntArray?) = false
    override fun eglQueryString(display: EGLDisplay?, name: Int): String? = null
    override fun eglQuerySurface(display: EGLDisplay?, surface: EGLSurface?, attribute: Int, value: IntArray?) = false
    override fun eglReleaseThread() = true
    override fun eglSwapBuffers(display: EGLDisplay?, surface: EGLSurface?) = false
    override fun eglWaitGL() = true
    override fun eglWaitNative(engine: Int, bindTarget: Any?) = true
}

/** A context of that driver: no GL behind it (the framework's starts the native GL it lacks). */
class EGLContextImpl(private val handle: Long) : EGLContext() {
    override fun getGL(): javax.microedition.khronos.opengles.GL? = null
}
