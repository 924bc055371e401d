// Stand-in for org.webrtc.video.codec.HardwareVideoEncoder of the vendor-modified WebRTC (the app's media engine; not served):
// encodes frames with a MediaCodec encoder fed through input buffers (frames are read back as
// I420 and queued as NV12 or I420) and hands each output buffer to the callback.
package org.webrtc.video.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;

import org.webrtc.video.frame.EncodedImage;
import org.webrtc.video.frame.VideoFrame;
import org.webrtc.video.gles.EglBase14;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class HardwareVideoEncoder extends BaseVideoEncoder {
    private final MediaCodecWrapperFactoryImpl factory;
    private final String codecName;
    private final VideoCodecMimeType codecType;
    private final Integer yuvColorFormat;
    private final Map<String, String> params;
    private final int keyFrameIntervalSec;
    private final BitrateAdjuster bitrateAdjuster;
    private MediaCodec codec;
    private Callback callback;
    private int width;
    private int height;

    public HardwareVideoEncoder(MediaCodecWrapperFactoryImpl factory, String codecName, VideoCodecMimeType codecType,
            Integer surfaceColorFormat, Integer yuvColorFormat, Map<String, String> params, int keyFrameIntervalSec,
            int forceKeyFrameIntervalMs, BitrateAdjuster bitrateAdjuster, EglBase14.Context sharedContext) {
        // The surfaceColorFormat, forceKeyFrameIntervalMs and sharedContext arguments are dropped
        // here, so frames always go in through byte input buffers and no periodic key frames are
        // forced, unlike WebRTC's HardwareVideoEncoder, which feeds texture frames through an
        // input surface when given an EGL context and forces key frames at that interval.
        this.factory = factory;
        this.codecName = codecName;
        this.codecType = codecType;
        this.yuvColorFormat = yuvColorFormat;
        this.params = params;
        this.keyFrameIntervalSec = keyFrameIntervalSec;
        this.bitrateAdjuster = bitrateAdjuster;
    }

    /** Encoder parameters used when the caller has none of its own. */
    public static Map<String, String> getDefaultEncodeParam() {
        Map<String, String> p = new HashMap<>();
        p.put(MediaFormat.KEY_BITRATE_MODE, String.valueOf(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR));
        return p;
    }

    @Override
    public VideoCodecStatus initEncode(Settings settings, Callback encodeCallback) {
        callback = encodeCallback;
        width = settings.width;
        height = settings.height;
        bitrateAdjuster.setTargets(settings.startBitrate * 1000, settings.maxFramerate);
        try {
            codec = factory.createByCodecName(codecName);
            MediaFormat format = MediaFormat.createVideoFormat(codecType.mimeType(), width, height);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrateAdjuster.getAdjustedBitrateBps());
            format.setInteger(MediaFormat.KEY_FRAME_RATE, Math.max(1, bitrateAdjuster.getCodecConfigFramerate()));
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameIntervalSec);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, yuvColorFormat);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    try {
                        format.setInteger(e.getKey(), Integer.parseInt(e.getValue()));
                    } catch (NumberFormatException notNumber) {
                        format.setString(e.getKey(), e.getValue());
                    }
                }
            }
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            return VideoCodecStatus.OK;
        } catch (Exception e) {
            release();
            return VideoCodecStatus.FALLBACK_SOFTWARE;
        }
    }

    @Override
    public VideoCodecStatus encode(VideoFrame frame, EncodeInfo info) {
        if (codec == null) {
            return VideoCodecStatus.ERROR;
        }
        boolean keyFrame = info != null && info.frameTypes != null && info.frameTypes.length > 0
                && info.frameTypes[0] == EncodedImage.FrameType.VideoFrameKey;
        try {
            if (keyFrame) {
                Bundle b = new Bundle();
                b.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                codec.setParameters(b);
            }
            int index = codec.dequeueInputBuffer(0);
            if (index < 0) {
                return VideoCodecStatus.OK;
            }
            ByteBuffer input = codec.getInputBuffer(index);
            VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
            int size = fill(input, i420);
            i420.release();
            codec.queueInputBuffer(index, 0, size, frame.getTimestampNs() / 1000, 0);
            // Output is drained here on the encoding thread with a zero timeout, so a frame still
            // inside the codec is only delivered on a later encode call, unlike WebRTC's encoder,
            // which delivers output from its own output thread.
            drain(frame.getTimestampNs());
            return VideoCodecStatus.OK;
        } catch (IllegalStateException e) {
            return VideoCodecStatus.ERROR;
        }
    }

    private int fill(ByteBuffer input, VideoFrame.I420Buffer i420) {
        int w = i420.getWidth();
        int h = i420.getHeight();
        input.clear();
        ByteBuffer y = i420.getDataY();
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                input.put(y.get(row * i420.getStrideY() + col));
            }
        }
        ByteBuffer u = i420.getDataU();
        ByteBuffer v = i420.getDataV();
        boolean semiPlanar = yuvColorFormat != null
                && yuvColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        int cw = (w + 1) / 2;
        int ch = (h + 1) / 2;
        if (semiPlanar) {
            for (int row = 0; row < ch; row++) {
                for (int col = 0; col < cw; col++) {
                    input.put(u.get(row * i420.getStrideU() + col));
                    input.put(v.get(row * i420.getStrideV() + col));
                }
            }
        } else {
            for (int row = 0; row < ch; row++) {
                for (int col = 0; col < cw; col++) {
                    input.put(u.get(row * i420.getStrideU() + col));
                }
            }
            for (int row = 0; row < ch; row++) {
                for (int col = 0; col < cw; col++) {
                    input.put(v.get(row * i420.getStrideV() + col));
                }
            }
        }
        return input.position();
    }

    private void drain(long captureTimeNs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int index;
        while ((index = codec.dequeueOutputBuffer(info, 0)) >= 0) {
            ByteBuffer out = codec.getOutputBuffer(index);
            ByteBuffer copy = ByteBuffer.allocateDirect(info.size);
            out.position(info.offset);
            out.limit(info.offset + info.size);
            copy.put(out);
            copy.flip();
            codec.releaseOutputBuffer(index, false);
            // Codec config buffers are dropped here, unlike WebRTC's encoder, which keeps them and
            // prepends them to H.264 and H.265 key frames.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                continue;
            }
            bitrateAdjuster.reportEncodedFrame(info.size);
            boolean key = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
            if (callback != null) {
                callback.onEncodedFrame(new EncodedImage(copy, width, height, captureTimeNs,
                        key ? EncodedImage.FrameType.VideoFrameKey : EncodedImage.FrameType.VideoFrameDelta),
                        new CodecSpecificInfo());
            }
        }
    }

    @Override
    public VideoCodecStatus setRates(int bitrateBps, int framerate) {
        bitrateAdjuster.setTargets(bitrateBps, framerate);
        if (codec != null) {
            Bundle b = new Bundle();
            b.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrateAdjuster.getAdjustedBitrateBps());
            codec.setParameters(b);
        }
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            codec.release();
            codec = null;
        }
        return VideoCodecStatus.OK;
    }
}
