/*
 * Adapts a hardware H.264 encoder, driven through HardwareVideoEncoderThreadWrapper, to calls from
 * native code identified by a context handle. initEncoder only records settings and creates a
 * fresh wrapper. The codec itself is built on the first encodeFrame, once the frame's orientation
 * is known, and each encoded image comes back through onEncodeComplete. encodeFrame returns
 * WEBRTC_VIDEO_CODEC_RESET_ENCODER when no hardware codec exists or encoding keeps failing, which
 * tells the caller to switch to software. The expected order is initEncoder, then encodeFrame and
 * setRate, then closeEncoder.
 */
package org.webrtc.videoengine;

import android.media.MediaCodecInfo;

import java.nio.ByteBuffer;
import java.util.Map;

import org.webrtc.Logging;
import org.webrtc.jni.CalledByNative;
import org.webrtc.video.FrameDroper;
import org.webrtc.video.codec.BaseBitrateAdjuster;
import org.webrtc.video.codec.BaseVideoEncoder;
import org.webrtc.video.codec.BitrateAdjuster;
import org.webrtc.video.codec.HardwareVideoEncoder;
import org.webrtc.video.codec.HardwareVideoEncoderThreadWrapper;
import org.webrtc.video.codec.HardwareVideoEncoderUtils;
import org.webrtc.video.codec.MediaCodecWrapperFactoryImpl;
import org.webrtc.video.codec.VideoCodecMimeType;
import org.webrtc.video.codec.VideoCodecStatus;
import org.webrtc.video.frame.EncodedImage;
import org.webrtc.video.frame.VideoFrame;
import org.webrtc.video.gles.EglBase;
import org.webrtc.video.gles.EglBase14;

public class VideoEncoder2 {
    private static final String TAG = "HDENC_VideoEncoder";
    /**
     * Handle passed to onEncodeComplete with every frame; delivery is skipped while it is 0.
     */
    private long mNativeContext = 0;

    private HardwareVideoEncoderThreadWrapper mEncoderWrapper;
    private boolean mInit;
    private int mEncodeTargetWidth;
    private int mEncodeTargetHeight;
    private int mBitrateBps;
    private int mFps;
    private EglBase mShaderContext;
    /**
     * Status of the previous encode, used with mContinuousEncodeError to count back-to-back
     * errors.
     */
    private VideoCodecStatus mLastEncodeState = VideoCodecStatus.OK;
    private int mContinuousEncodeError = 0;
    private int encodeFrameLogCnt = 0;

    //压缩码率抖动
    private FrameDroper mEncodeInputDroper;

    //表示编码成功
    public static final int WEBRTC_VIDEO_CODEC_OK = 0;
    /**
     * Returned to native code whenever the hardware path should be abandoned.
     */
    public static final int WEBRTC_VIDEO_CODEC_RESET_ENCODER = -14;

    @CalledByNative
    public VideoEncoder2(long nativeContext) {
        mNativeContext = nativeContext;
        Logging.i(TAG, "encoder lifecycle create handle=" + mNativeContext);
    }

    /**
     * Looks up an H.264 codec and returns FALLBACK_SOFTWARE when none is found. Otherwise it
     * builds the encoder for surface or semi-planar input and initialises it synchronously on the
     * wrapper's thread. shaderContext must be non-null and hold an EGL14 context, since its
     * context is cast to EglBase14.Context.
     */
    private VideoCodecStatus initEncoderInternal(int width, int height, int fps, int bitrateBps, EglBase shaderContext) {
        Map<String, String> encodeProperty = HardwareVideoEncoder.getDefaultEncodeParam();

        MediaCodecWrapperFactoryImpl mediaCodecWrapperFactoryImpl = new MediaCodecWrapperFactoryImpl();
        BitrateAdjuster bitrateAdjuster = new BaseBitrateAdjuster();
        bitrateAdjuster.setTargets(bitrateBps, fps);
        VideoCodecMimeType type = VideoCodecMimeType.H264;
        MediaCodecInfo mediaCodecInfo = HardwareVideoEncoderUtils.findCodecForType(type);
        if (null == mediaCodecInfo) {
            Logging.e(TAG, "findCodecForType null fallback software encoder");
            return VideoCodecStatus.FALLBACK_SOFTWARE;
        }

        String codecName = mediaCodecInfo.getName();

        HardwareVideoEncoder hardwareVideoEncoder = new HardwareVideoEncoder(mediaCodecWrapperFactoryImpl,
                codecName,
                type,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                encodeProperty,
                240,
                240000,
                bitrateAdjuster,
                (EglBase14.Context) shaderContext.getEglBaseContext());

        // Settings take the bitrate in kbps, so bps is divided by 1000 and any remainder is
        // dropped: 1,500,000 becomes 1500.
        BaseVideoEncoder.Settings settings = new BaseVideoEncoder.Settings(1, width, height, bitrateBps / 1000, fps, 0,
                false, null);

        return mEncoderWrapper.initEncodeSync(hardwareVideoEncoder, settings,
                (EncodedImage image, BaseVideoEncoder.CodecSpecificInfo infos)-> {
                    // Valid bytes end at the buffer limit, and the key flag is 1 only for key
                    // frames. The handle is read once per image, so a zero value suppresses the
                    // native call.
                    int size = image.buffer.limit();
                    int keyFrame = image.frameType == EncodedImage.FrameType.VideoFrameKey ? 1 : 0;
                    long nativeContext = mNativeContext;
                    if (nativeContext != 0) {
                        onEncodeComplete(image.buffer, size, nativeContext, image.captureTimeNs, keyFrame, image.encodedWidth, image.encodedHeight);
                    }
        });
    }

    /**
     * Can be called repeatedly: it releases synchronously only when a wrapper exists, then drops
     * the wrapper, and always returns OK.
     */
    @CalledByNative
    public int closeEncoder() {
        if (null != mEncoderWrapper) {
            Logging.i(TAG, "encoder lifecycle closeEncoder start handle=" + mNativeContext);
            mEncoderWrapper.releaseSync();
            mEncoderWrapper = null;
            Logging.i(TAG, "encoder lifecycle closeEncoder end handle=" + mNativeContext);
        }
        return WEBRTC_VIDEO_CODEC_OK;
    }

    /**
     * Drops frames at the rate the dropper decides for mFps, except when a key frame is requested.
     * Returns OK for dropped and submitted frames alike, and RESET_ENCODER in the fallback cases.
     */
    @CalledByNative
    public int encodeFrame(VideoFrame videoFrame, boolean requestKeyFrame) {
        boolean dropFrame = mEncodeInputDroper.dropFrame(mFps);
        if (dropFrame && !requestKeyFrame) {
            return WEBRTC_VIDEO_CODEC_OK;
        }

        int inputWidth = videoFrame.getRotatedWidth();
        int inputHeight = videoFrame.getRotatedHeight();

        // Swaps the target sides so their orientation matches the rotated input: a 640x360 target
        // with a 720x1280 frame becomes 360x640. A square target or frame never causes a swap.
        if (((mEncodeTargetHeight > mEncodeTargetWidth) && (inputHeight < inputWidth))
            || ((mEncodeTargetHeight < mEncodeTargetWidth) && (inputHeight > inputWidth))) {
            int temp = mEncodeTargetHeight;
            mEncodeTargetHeight = mEncodeTargetWidth;
            mEncodeTargetWidth = temp;
        }

        if (!mInit) {
            // Rounds each side up to a multiple of 16 before first use: 360 becomes 368 and 640
            // stays 640. Later swaps keep both sides aligned.
            mEncodeTargetWidth = (mEncodeTargetWidth + 15) & 0xFFFFFFF0; //16对齐
            mEncodeTargetHeight = (mEncodeTargetHeight + 15) & 0xFFFFFFF0; //16对齐

            VideoCodecStatus status = initEncoderInternal(mEncodeTargetWidth, mEncodeTargetHeight, mFps, mBitrateBps, mShaderContext);
            // Only FALLBACK_SOFTWARE stops initialisation here; any other status still marks the
            // encoder as initialised.
            if (status == VideoCodecStatus.FALLBACK_SOFTWARE) {
                Logging.e(TAG, "hardware encoder error, fallback software encoder");
                return WEBRTC_VIDEO_CODEC_RESET_ENCODER;
            }
            mInit = true;
        }

        if (!mInit) {
            if (encodeFrameLogCnt == 0) {
                Logging.e(TAG, "skip encode this frame, hardware encoder not inited");
            }
            encodeFrameLogCnt++;
            if (encodeFrameLogCnt >= 30) {
                encodeFrameLogCnt = 0;
            }
            return WEBRTC_VIDEO_CODEC_OK;
        }
        // Status the wrapper reports for earlier work, checked before this frame is submitted.
        VideoCodecStatus encodeRet = mEncoderWrapper.getEncodeRet();
        if (encodeRet == VideoCodecStatus.FALLBACK_SOFTWARE) {
            Logging.e(TAG, "encode fallback software encoder");
            return WEBRTC_VIDEO_CODEC_RESET_ENCODER;
        }

        if (encodeRet == VideoCodecStatus.ERROR) {
            // The counter is set to 0 on the first error after a non-error and rises only on
            // repeats, so the reset is returned on the eleventh error in a row. The state stays
            // ERROR after that, so the next reset needs ten more errors.
            if (mLastEncodeState == VideoCodecStatus.ERROR) {
                mContinuousEncodeError++;
            } else {
                mContinuousEncodeError = 0;
            }
            if (mContinuousEncodeError == 10) {
                Logging.e(TAG, "hardware encoder encode error too often, fallback software encoder");
                mContinuousEncodeError = 0;
                return WEBRTC_VIDEO_CODEC_RESET_ENCODER;
            }
        }

        mLastEncodeState = encodeRet;
        // The frame type array carries the key frame request, and the current target size is sent
        // with every frame.
        EncodedImage.FrameType[] frameType = new EncodedImage.FrameType[1];
        if (requestKeyFrame) {
            frameType[0] = EncodedImage.FrameType.VideoFrameKey;
        } else {
            frameType[0] = EncodedImage.FrameType.VideoFrameDelta;
        }
        BaseVideoEncoder.EncodeInfo encodeInfo = new BaseVideoEncoder.EncodeInfo(frameType);
        encodeInfo.setEncodeTargetWidth(mEncodeTargetWidth);
        encodeInfo.setEncodeTargetHeight(mEncodeTargetHeight);
        mEncoderWrapper.encode(videoFrame, encodeInfo);

        return WEBRTC_VIDEO_CODEC_OK;
    }

    /**
     * Stores the settings, closes any previous wrapper and creates a new one without building a
     * codec; that waits for the next encodeFrame. A frame rate outside 1 to 60 is replaced by 15,
     * and bitrateKBps is multiplied by 1000, so 800 becomes 800000 bits per second.
     */
    @CalledByNative
    public int initEncoder(int width, int height, int framerate, int bitrateKBps, EglBase shaderContext) {

        Logging.i(TAG, "encoder lifecycle initEncoder width=" + width + " height=" + height + " fps=" + framerate +
                " bitrate=" + bitrateKBps + " handle=" + mNativeContext);
        mFps = framerate;
        if (mFps < 1 || mFps > 60) {
             mFps = 15;
             Logging.e(TAG, "initEncoder illegal framerate=" + framerate);
        }
        mEncodeTargetWidth = width;
        mEncodeTargetHeight = height;
        mBitrateBps = bitrateKBps * 1000;
        mShaderContext = shaderContext;
        mEncodeInputDroper = new FrameDroper();

        //释放之前的编码器
        closeEncoder();

        mEncoderWrapper = new HardwareVideoEncoderThreadWrapper();
        mInit = false;
        return WEBRTC_VIDEO_CODEC_OK;
    }

    /**
     * Passes the new bitrate in bits per second with the stored mFps; the framerate argument is
     * only logged. initEncoder must have run with no closeEncoder since, because mEncoderWrapper
     * is used directly.
     */
    @CalledByNative
    public void setRate(int bitrateKBps, int framerate) {
        Logging.i(TAG, "setRate bitrate=" + bitrateKBps + " framerate=" + framerate);
        mEncoderWrapper.setBitrate(bitrateKBps * 1000, mFps);
    }

    //由C++层实现
    public native void onEncodeComplete(ByteBuffer byteBuffer, int size, long nativeContext,
                                        long captureTimeNs,int keyFrame, int encodeWidth, int encodeHeight);
}
