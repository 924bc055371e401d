// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.EglCore (speech call SDK: an EGL display and context, made with android.opengl.EGL14).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class EglCore {
    private android.opengl.EGLDisplay display = android.opengl.EGL14.EGL_NO_DISPLAY;
    private android.opengl.EGLContext context = android.opengl.EGL14.EGL_NO_CONTEXT;
    private android.opengl.EGLConfig config;

    public EglCore(android.opengl.EGLContext shared, int flags) {
        display = android.opengl.EGL14.eglGetDisplay(android.opengl.EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == null || !android.opengl.EGL14.eglInitialize(display, version, 0, version, 1)) {
            return;
        }
        int[] attribs = {android.opengl.EGL14.EGL_RED_SIZE, 8, android.opengl.EGL14.EGL_GREEN_SIZE, 8,
                android.opengl.EGL14.EGL_BLUE_SIZE, 8, android.opengl.EGL14.EGL_ALPHA_SIZE, 8,
                android.opengl.EGL14.EGL_RENDERABLE_TYPE, android.opengl.EGL14.EGL_OPENGL_ES2_BIT, android.opengl.EGL14.EGL_NONE};
        android.opengl.EGLConfig[] configs = new android.opengl.EGLConfig[1];
        int[] num = new int[1];
        if (!android.opengl.EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, num, 0) || num[0] == 0) {
            return;
        }
        config = configs[0];
        int[] ctxAttribs = {android.opengl.EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, android.opengl.EGL14.EGL_NONE};
        context = android.opengl.EGL14.eglCreateContext(display, config,
                shared == null ? android.opengl.EGL14.EGL_NO_CONTEXT : shared, ctxAttribs, 0);
    }

    public android.opengl.EGLContext getEGLContext() {
        return context;
    }

    public android.opengl.EGLDisplay getEGLDisplay() {
        return display;
    }

    public android.opengl.EGLConfig getEGLConfig() {
        return config;
    }

    public void release() {
        if (display != android.opengl.EGL14.EGL_NO_DISPLAY) {
            if (context != android.opengl.EGL14.EGL_NO_CONTEXT) {
                android.opengl.EGL14.eglDestroyContext(display, context);
            }
            android.opengl.EGL14.eglTerminate(display);
        }
        display = android.opengl.EGL14.EGL_NO_DISPLAY;
        context = android.opengl.EGL14.EGL_NO_CONTEXT;
    }
}
