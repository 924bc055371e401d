// Stand-in for org.webrtc.video.codec.HardwareVideoEncoderUtils of the vendor-modified WebRTC (the app's media engine; not served):
// finds a hardware encoder for a codec type.
package org.webrtc.video.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class HardwareVideoEncoderUtils {
    /** The first encoder in the device's codec list that supports the type, or null. */
    public static MediaCodecInfo findCodecForType(VideoCodecMimeType type) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String supported : info.getSupportedTypes()) {
                if (supported.equalsIgnoreCase(type.mimeType())) {
                    return info;
                }
            }
        }
        return null;
    }
}
