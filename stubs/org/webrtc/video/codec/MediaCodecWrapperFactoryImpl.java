// Stand-in for org.webrtc.video.codec.MediaCodecWrapperFactoryImpl of the vendor-modified WebRTC (the app's media engine; not served):
// creates MediaCodec instances by name.
package org.webrtc.video.codec;

import android.media.MediaCodec;

import java.io.IOException;

public class MediaCodecWrapperFactoryImpl {
    public MediaCodec createByCodecName(String name) throws IOException {
        return MediaCodec.createByCodecName(name);
    }
}
