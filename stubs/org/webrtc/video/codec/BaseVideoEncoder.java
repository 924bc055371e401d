// Stand-in for org.webrtc.video.codec.BaseVideoEncoder of the vendor-modified WebRTC (the app's media engine; not served):
// a video encoder: its settings, per-frame info and output callback.
package org.webrtc.video.codec;

import org.webrtc.video.frame.EncodedImage;
import org.webrtc.video.frame.VideoFrame;

public abstract class BaseVideoEncoder {
    public static class Settings {
        public final int numberOfCores;
        public final int width;
        public final int height;
        public final int startBitrate;
        public final int maxFramerate;
        public final int numberOfSimulcastStreams;
        public final boolean automaticResizeOn;
        public final Object capabilities;

        /** startBitrate is in kbps. */
        public Settings(int numberOfCores, int width, int height, int startBitrate, int maxFramerate,
                int numberOfSimulcastStreams, boolean automaticResizeOn, Object capabilities) {
            this.numberOfCores = numberOfCores;
            this.width = width;
            this.height = height;
            this.startBitrate = startBitrate;
            this.maxFramerate = maxFramerate;
            this.numberOfSimulcastStreams = numberOfSimulcastStreams;
            this.automaticResizeOn = automaticResizeOn;
            this.capabilities = capabilities;
        }
    }

    /** The frame types asked for, and the size to encode at. */
    public static class EncodeInfo {
        public final EncodedImage.FrameType[] frameTypes;
        private int encodeTargetWidth;
        private int encodeTargetHeight;

        public EncodeInfo(EncodedImage.FrameType[] frameTypes) {
            this.frameTypes = frameTypes;
        }

        public void setEncodeTargetWidth(int width) {
            encodeTargetWidth = width;
        }

        public void setEncodeTargetHeight(int height) {
            encodeTargetHeight = height;
        }

        public int getEncodeTargetWidth() {
            return encodeTargetWidth;
        }

        public int getEncodeTargetHeight() {
            return encodeTargetHeight;
        }
    }

    public static class CodecSpecificInfo {
    }

    public interface Callback {
        void onEncodedFrame(EncodedImage frame, CodecSpecificInfo info);
    }

    public abstract VideoCodecStatus initEncode(Settings settings, Callback encodeCallback);

    public abstract VideoCodecStatus encode(VideoFrame frame, EncodeInfo info);

    public abstract VideoCodecStatus setRates(int bitrateBps, int framerate);

    public abstract VideoCodecStatus release();
}
