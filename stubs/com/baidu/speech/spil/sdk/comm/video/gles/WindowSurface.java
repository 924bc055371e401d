// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.WindowSurface (speech call SDK: an EGL window surface over an android.view.Surface).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class WindowSurface {
    private final EglCore core;
    private android.opengl.EGLSurface surface = android.opengl.EGL14.EGL_NO_SURFACE;

    public WindowSurface(EglCore core, android.view.Surface target, boolean releaseSurface) {
        this.core = core;
        if (core.getEGLConfig() != null && target != null) {
            surface = android.opengl.EGL14.eglCreateWindowSurface(core.getEGLDisplay(), core.getEGLConfig(), target,
                    new int[]{android.opengl.EGL14.EGL_NONE}, 0);
        }
    }

    public android.opengl.EGLSurface getEGLSurface() {
        return surface;
    }

    public boolean swapBuffers() {
        return surface != android.opengl.EGL14.EGL_NO_SURFACE && android.opengl.EGL14.eglSwapBuffers(core.getEGLDisplay(), surface);
    }

    public void release() {
        if (surface != android.opengl.EGL14.EGL_NO_SURFACE) {
            android.opengl.EGL14.eglDestroySurface(core.getEGLDisplay(), surface);
        }
        surface = android.opengl.EGL14.EGL_NO_SURFACE;
    }
}
