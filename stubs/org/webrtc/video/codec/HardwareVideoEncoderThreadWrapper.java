// Stand-in for org.webrtc.video.codec.HardwareVideoEncoderThreadWrapper of the vendor-modified WebRTC (the app's media engine; not served):
// runs a HardwareVideoEncoder on its own thread: set-up and release wait for the thread, frames
// are queued to it, and the result of the last encode is kept.
package org.webrtc.video.codec;

import android.os.Handler;
import android.os.HandlerThread;

import org.webrtc.utils.ThreadUtils;
import org.webrtc.video.frame.VideoFrame;

public class HardwareVideoEncoderThreadWrapper {
    private final HandlerThread thread = new HandlerThread("HardwareVideoEncoder");
    private final Handler handler;
    private HardwareVideoEncoder encoder;
    private volatile VideoCodecStatus encodeRet = VideoCodecStatus.OK;

    public HardwareVideoEncoderThreadWrapper() {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public VideoCodecStatus initEncodeSync(HardwareVideoEncoder hardwareEncoder, BaseVideoEncoder.Settings settings,
            BaseVideoEncoder.Callback callback) {
        final VideoCodecStatus[] result = new VideoCodecStatus[1];
        ThreadUtils.invokeAtFrontUninterruptibly(handler, () -> {
            encoder = hardwareEncoder;
            result[0] = hardwareEncoder.initEncode(settings, callback);
        });
        encodeRet = result[0];
        return result[0];
    }

    public void encode(VideoFrame frame, BaseVideoEncoder.EncodeInfo info) {
        frame.retain();
        handler.post(() -> {
            try {
                if (encoder != null) {
                    encodeRet = encoder.encode(frame, info);
                }
            } finally {
                frame.release();
            }
        });
    }

    public VideoCodecStatus getEncodeRet() {
        return encodeRet;
    }

    public void setBitrate(int bitrateBps, int framerate) {
        handler.post(() -> {
            if (encoder != null) {
                encoder.setRates(bitrateBps, framerate);
            }
        });
    }

    public void releaseSync() {
        ThreadUtils.invokeAtFrontUninterruptibly(handler, () -> {
            if (encoder != null) {
                encoder.release();
                encoder = null;
            }
        });
        thread.quitSafely();
    }
}
