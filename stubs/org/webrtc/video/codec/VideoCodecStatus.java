// Stand-in for org.webrtc.video.codec.VideoCodecStatus of the vendor-modified WebRTC (the app's media engine; not served):
// the result of a codec operation.
package org.webrtc.video.codec;

public enum VideoCodecStatus {
    OK(0),
    ERROR(-1),
    FALLBACK_SOFTWARE(-13);

    private final int number;

    VideoCodecStatus(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
