// Stand-in for com.baidu.speech.spil.sdk.plugin.streamshare.StreamShareManager (speech call SDK: shares
// a pushed video stream on screen and into a call). It keeps the share's state: init, open, the
// renderer and the viewports; status 0 is success, -1 a call out of order. Publishing into a call
// needs the call engine, which is not here, so it answers -2 and the listener hears it.
package com.baidu.speech.spil.sdk.plugin.streamshare;

public class StreamShareManager {
    public static final int OK = 0;
    public static final int WRONG_STATE = -1;
    public static final int NO_ENGINE = -2;
    private static final StreamShareManager INSTANCE = new StreamShareManager();
    private StreamShareEventListener listener;
    private boolean initialized;
    private boolean open;
    private org.webrtc.video.VideoSink renderer;
    private boolean fitScissor;
    private final float[] viewport = new float[6];
    private final float[] origin = new float[4];
    private long framesPushed;

    public static StreamShareManager getInstance() {
        return INSTANCE;
    }

    public void setEventListener(StreamShareEventListener listener) {
        this.listener = listener;
    }

    public StreamShareEventListener getEventListener() {
        return listener;
    }

    public synchronized void init() {
        initialized = true;
    }

    public synchronized int openStreamShare() {
        if (!initialized || open) {
            return WRONG_STATE;
        }
        open = true;
        framesPushed = 0;
        return OK;
    }

    public synchronized int closeStreamShare() {
        if (!open) {
            return WRONG_STATE;
        }
        open = false;
        return OK;
    }

    public synchronized int registStreamRenderer(org.webrtc.video.VideoSink sink) {
        renderer = sink;
        return sink == null ? WRONG_STATE : OK;
    }

    public synchronized int clearStreamRenderer() {
        if (renderer == null) {
            return WRONG_STATE;
        }
        renderer = null;
        return OK;
    }

    public synchronized void setFitScissorEnable(boolean enable) {
        fitScissor = enable;
    }

    public int startPublishToCall(int callType) {
        StreamShareEventListener l = listener;
        if (l != null) {
            l.onEvent(NO_ENGINE, "publish to call type " + callType + ": no call engine");
        }
        return NO_ENGINE;
    }

    public int stopPublishToCall() {
        return NO_ENGINE;
    }

    /** Takes one frame of the stream while the share is open; it is counted, as there is no encoder. */
    public synchronized int pushVideoStream(byte[] data, int len) {
        if (!open || data == null || len <= 0 || len > data.length) {
            return WRONG_STATE;
        }
        framesPushed++;
        return OK;
    }

    public synchronized void updateViewport(float surfaceWidth, float surfaceHeight, float left, float top, float right, float bottom) {
        viewport[0] = surfaceWidth;
        viewport[1] = surfaceHeight;
        viewport[2] = left;
        viewport[3] = top;
        viewport[4] = right;
        viewport[5] = bottom;
    }

    public synchronized void updateViewport(float surfaceWidth, float surfaceHeight, float left, float top, float right, float bottom,
                                            float originLeft, float originTop, float originRight, float originBottom) {
        updateViewport(surfaceWidth, surfaceHeight, left, top, right, bottom);
        origin[0] = originLeft;
        origin[1] = originTop;
        origin[2] = originRight;
        origin[3] = originBottom;
    }

    /** The viewport covers the whole surface again. */
    public synchronized void resetStreamViewport() {
        viewport[2] = 0;
        viewport[3] = 0;
        viewport[4] = viewport[0];
        viewport[5] = viewport[1];
        java.util.Arrays.fill(origin, 0);
    }
}
