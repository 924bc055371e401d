// Stand-in for com.hpplay.sdk.source.mirror.MirrorEncoder of the screen-cast SDK (not served):
// the screen-mirror H.264 encoder: a MediaCodec fed by a surface; output frames and the codec
// config are copied into send buffers (a 4-byte big-endian length header, then the data).
package com.hpplay.sdk.source.mirror;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

public class MirrorEncoder {
    /** readFrame: nothing to send (no data). */
    public static final int NO_DATA = -10000;
    /** readFrame: a codec config buffer, sent through readFormat instead. */
    public static final int CONFIG_FRAME = -10001;

    public MediaCodec codec;
    public Surface surface;
    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public long timeoutUs = 10000;
    public ByteBuffer[] outputBuffers;

    /** Creates and starts the encoder with a surface input; false when the device cannot. */
    public boolean init(int width, int height, int bitRate, int frameRate, MediaCodec.Callback callback) {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            if (callback != null) {
                codec.setCallback(callback);
            }
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            surface = codec.createInputSurface();
            codec.start();
            return true;
        } catch (Exception e) {
            release();
            return false;
        }
    }

    /** Fills out[0] (header) and out[1] (data) from an output buffer; returns the data size or a code. */
    public int readFrame(ByteBuffer[] out, ByteBuffer data, int index, MediaCodec.BufferInfo info) {
        if (data == null || info.size <= 0) {
            return NO_DATA;
        }
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return CONFIG_FRAME;
        }
        data.position(info.offset);
        data.limit(info.offset + info.size);
        ByteBuffer copy = ByteBuffer.allocate(info.size);
        copy.put(data);
        copy.flip();
        out[0] = header(info.size);
        out[1] = copy;
        if (out.length > 2) {
            out[2] = ByteBuffer.allocate(0);
        }
        return info.size;
    }

    /** Fills out[0] and out[1] with the SPS and PPS (csd-0, csd-1) of the output format, each with a header. */
    public void readFormat(ByteBuffer[] out, MediaFormat format) {
        ByteBuffer sps = format.getByteBuffer("csd-0");
        ByteBuffer pps = format.getByteBuffer("csd-1");
        out[0] = withHeader(sps);
        if (out.length > 1) {
            out[1] = withHeader(pps);
        }
    }

    private static ByteBuffer header(int size) {
        ByteBuffer h = ByteBuffer.allocate(4);
        h.putInt(size);
        h.flip();
        return h;
    }

    private static ByteBuffer withHeader(ByteBuffer data) {
        int size = data == null ? 0 : data.remaining();
        ByteBuffer b = ByteBuffer.allocate(4 + size);
        b.putInt(size);
        if (data != null) {
            b.put(data.duplicate());
        }
        b.flip();
        return b;
    }

    public void releaseOutputBuffer(MediaCodec mediaCodec, int index) {
        mediaCodec.releaseOutputBuffer(index, false);
    }

    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            codec.release();
            codec = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
