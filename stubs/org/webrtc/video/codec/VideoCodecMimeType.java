// Stand-in for org.webrtc.video.codec.VideoCodecMimeType of the vendor-modified WebRTC (the app's media engine; not served):
// the video codecs and their MediaCodec MIME types.
package org.webrtc.video.codec;

public enum VideoCodecMimeType {
    VP8("video/x-vnd.on2.vp8"),
    VP9("video/x-vnd.on2.vp9"),
    H264("video/avc"),
    H265("video/hevc");

    private final String mimeType;

    VideoCodecMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String mimeType() {
        return mimeType;
    }
}
