// Stand-in for org.webrtc.video.gles.EglBase14 of the vendor-modified WebRTC (the app's media engine; not served):
// the EGL 1.4 EglBase; keeps its surface and current state (no EGL calls here).
package org.webrtc.video.gles;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicLong;

public class EglBase14 extends EglBase {
    /**
     * Context handles here are counter values starting at 1, not the native EGL context handles
     * the real EglBase14.Context returns.
     */
    private static final AtomicLong NEXT_CONTEXT = new AtomicLong(1);

    public static class Context implements EglBase.Context {
        private final long nativeContext;

        Context(long nativeContext) {
            this.nativeContext = nativeContext;
        }

        @Override
        public long getNativeEglContext() {
            return nativeContext;
        }
    }

    private final Context context;
    private Object surface;
    private boolean current;
    private boolean released;

    /**
     * sharedContext and configAttributes are ignored in this stub; the real constructor creates an
     * EGL context that shares with sharedContext.
     */
    public EglBase14(EglBase.Context sharedContext, int[] configAttributes) {
        context = new Context(NEXT_CONTEXT.getAndIncrement());
    }

    private void checkNotReleased() {
        if (released) {
            throw new RuntimeException("This object has been released");
        }
    }

    @Override
    public void createSurface(Surface surface) {
        checkNotReleased();
        if (this.surface != null) {
            throw new RuntimeException("Already has an EGLSurface");
        }
        this.surface = surface;
    }

    @Override
    public void createSurface(SurfaceTexture surfaceTexture) {
        checkNotReleased();
        if (this.surface != null) {
            throw new RuntimeException("Already has an EGLSurface");
        }
        this.surface = surfaceTexture;
    }

    @Override
    public void createDummyPbufferSurface() {
        checkNotReleased();
        this.surface = new Object();
    }

    @Override
    public Context getEglBaseContext() {
        return context;
    }

    @Override
    public boolean hasSurface() {
        return surface != null;
    }

    @Override
    public int surfaceWidth() {
        // Always 0 in this stub; the real method queries the EGL surface for its width.
        return 0;
    }

    @Override
    public int surfaceHeight() {
        return 0;
    }

    @Override
    public void releaseSurface() {
        surface = null;
        current = false;
    }

    @Override
    public void release() {
        releaseSurface();
        released = true;
    }

    @Override
    public void makeCurrent() {
        checkNotReleased();
        if (surface == null) {
            throw new RuntimeException("No EGLSurface - can't make current");
        }
        current = true;
    }

    @Override
    public void detachCurrent() {
        current = false;
    }

    @Override
    public void swapBuffers() {
        checkNotReleased();
        if (surface == null) {
            throw new RuntimeException("No EGLSurface - can't swap buffers");
        }
    }

    public boolean isCurrent() {
        return current;
    }
}
