// Stand-in for org.webrtc.video.gles.EglBase of the vendor-modified WebRTC (the app's media engine; not served):
// an EGL display/context/surface holder. No EGL work is done here: it keeps the surface it was given
// and whether it is current, so the media code can run its set-up and tear-down.
package org.webrtc.video.gles;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public abstract class EglBase {
    /** A shareable EGL context. */
    public interface Context {
        long getNativeEglContext();
    }

    public static final int[] CONFIG_PLAIN = {0x3024, 8, 0x3023, 8, 0x3022, 8, 0x3038};
    public static final int[] CONFIG_RGBA = {0x3024, 8, 0x3023, 8, 0x3022, 8, 0x3021, 8, 0x3038};
    public static final int[] CONFIG_PIXEL_BUFFER = {0x3024, 8, 0x3023, 8, 0x3022, 8, 0x3033, 0x0001, 0x3038};

    public static EglBase create(Context sharedContext, int[] configAttributes) {
        return new EglBase14(sharedContext, configAttributes);
    }

    public static EglBase create() {
        return create(null, CONFIG_PLAIN);
    }

    public abstract void createSurface(Surface surface);

    public abstract void createSurface(SurfaceTexture surfaceTexture);

    public abstract void createDummyPbufferSurface();

    public abstract Context getEglBaseContext();

    public abstract boolean hasSurface();

    public abstract int surfaceWidth();

    public abstract int surfaceHeight();

    public abstract void releaseSurface();

    public abstract void release();

    public abstract void makeCurrent();

    public abstract void detachCurrent();

    public abstract void swapBuffers();
}
