// Stand-in for org.webrtc.video.frame (reference counting of frame buffers) of the vendor-modified WebRTC (the app's media engine; not served):
// runs a release callback when the last reference is dropped.
package org.webrtc.video.frame;

import java.util.concurrent.atomic.AtomicInteger;

final class RefCounter {
    private final AtomicInteger refCount = new AtomicInteger(1);
    private final Runnable releaseCallback;

    RefCounter(Runnable releaseCallback) {
        this.releaseCallback = releaseCallback;
    }

    void retain() {
        refCount.incrementAndGet();
    }

    void release() {
        if (refCount.decrementAndGet() == 0 && releaseCallback != null) {
            releaseCallback.run();
        }
    }
}
