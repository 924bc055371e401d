/*
 * Wraps an asynchronous H.264 MediaCodec encoder that takes frames either from byte buffers or
 * from an input Surface registered with CameraEglProcessor. Each encoded buffer goes either to a
 * native method or to an ICallback. The nativeContext fixed by the constructor decides which one.
 * Calls run in this order: construct, then InitEncoder (configure, optional surface, start). For
 * buffer input, each frame then needs GetInputBufferIdx, GetInputBuffer, filling the buffer, and
 * EncodeFrame. CloseEncoder comes last. Codec callbacks run on a dedicated HandlerThread, and they
 * share the free input-index list with GetInputBufferIdx under one lock and condition.
 */
package com.baidu.speech.spil.sdk.comm.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.Logging;

@Deprecated
public class VideoEncoder {

    /**
     * Gets a per-instance suffix in the constructor, e.g. the second encoder created logs as
     * "VideoEncoder-2".
     */
    private String TAG = "VideoEncoder";

    private MediaCodec mediaCodec;

    /**
     * Signalled by onInputBufferAvailable and awaited by GetInputBufferIdx, so a caller blocks
     * until the codec hands back an input slot.
     */
    private Condition queueCond;

    private final Lock lock;

    private Handler encoderHandler = null;
    private HandlerThread encoderHandlerThread = null;
    private ExecutorService encoderOutputService = null;

    /**
     * Shared by all instances; the first encoder gets id 1 because addAndGet increments before
     * returning.
     */
    private static AtomicInteger currentId = new AtomicInteger(0);

    private int m_width;
    private int m_height;

    /**
     * Milliseconds; setRate ignores calls that come within this gap of the last applied bitrate
     * change.
     */
    private static final int SETRATE_MIN_GAP = 5000;
    private ICallback mCallback = null;

    /**
     * A nativeContext equal to this value selects the Java ICallback output path instead of
     * OnEncodeComplete.
     */
    public static final long INVALID_NATIVE_CONTEXT = 0x0;
    private final long nativeContext;

    private int mCurrBitrate = 0;
    private long mLastSetRate = 0;
    /**
     * Input buffer indices the codec has released but no caller has claimed yet; read and written
     * only while holding lock, and used first-in first-out.
     */
    private List<Integer> mFreeBuffers = new ArrayList<>();

    /**
     * Start of the current output-fps measuring window in ms; 0 means no window is open.
     */
    private long mOutputStartTime = 0;
    private int mOutputCount = 0;

    public interface ICallback {
        void onOutputBufferAvailable(byte[] data, long context, long presentation, int flags);
    }

    private int encoderId = 0;
    private Surface mInputSurface;
    private boolean mSurfaceRegistered = false;

    public class VideoYUVFrame {
        private byte[] frameData;

        public void setFrameData(byte[] data) {
            // Copies the array so later changes to the caller's array do not alter the stored
            // frame; a null argument throws.
            frameData = new byte[data.length];
            System.arraycopy(data, 0, frameData, 0, data.length);
        }

        public byte[] getFrameData() {
            return frameData;
        }
    }

    /**
     * Java-callback mode: nativeContext is set to the invalid value, so encoded output is copied
     * into byte arrays for the callback.
     */
    public VideoEncoder(ICallback callback) {
        queueCond = (lock = new ReentrantLock()).newCondition();
        encoderOutputService = Executors.newSingleThreadExecutor();
        encoderId = currentId.addAndGet(1);
        TAG += ("-" + encoderId);
        Logging.i(TAG, " new video encoder instance without native context");
        nativeContext = INVALID_NATIVE_CONTEXT;
        mCallback = callback;
    }

    /**
     * Native mode: a zero context is refused with NullPointerException, and output is passed to
     * OnEncodeComplete.
     */
    public VideoEncoder(long nativeContext) {
        queueCond = (lock = new ReentrantLock()).newCondition();
        encoderOutputService = Executors.newSingleThreadExecutor();
        encoderId = currentId.addAndGet(1);
        TAG += ("-" + encoderId);

        Logging.i(TAG, " new video encoder instance with native context:" + nativeContext);
        if (nativeContext == INVALID_NATIVE_CONTEXT) {
            throw new NullPointerException("native context is null");
        }
        this.nativeContext = nativeContext;
    }

    /**
     * Receives the codec's output buffer directly; the buffer is released right after this call
     * returns, so its contents are only valid during the call.
     */
    private native void OnEncodeComplete(ByteBuffer buffer, int size, long nativeContext,
                                         long presentation, int flags, int width, int height);

    /**
     * The index must come from GetInputBufferIdx and its buffer must already be filled with len
     * bytes; always returns 0, and codec errors propagate as exceptions.
     */
    public int EncodeFrame(int index, int len, long timeStamp, int flag) {
        mediaCodec.queueInputBuffer(index, 0, len, timeStamp, flag);
        return 0;
    }

    /**
     * Order matters: the surface is unregistered from CameraEglProcessor before it is released,
     * and codec failures in stop or release are caught so the handler thread and executor are
     * still shut down.
     */
    public int CloseEncoder() {
        Logging.i(TAG, " close encoder");
        if (mInputSurface != null) {
            if (mSurfaceRegistered) {
                mSurfaceRegistered = false;
                CameraEglProcessor.getInstance().unregisterEncoder(mInputSurface);
                Logging.i(TAG, " Close encode, unregister surface from CameraEglProcessor");
            }
            mInputSurface.release();
            Logging.i(TAG, " Close encode, release surface");
        }
        try{
            mediaCodec.stop();
            mediaCodec.release();
        }catch (Exception e) {
            Logging.e(TAG, " close encoder error:", e);
        }

        if (encoderHandlerThread != null) {
            encoderHandlerThread.quit();
            encoderHandlerThread = null;
        }
        encoderOutputService.shutdown();

        return 0;
    }

    /**
     * Clearing resets position to 0 and limit to capacity so the writer starts at the beginning;
     * returns null if the codec throws CodecException or has no buffer for the index.
     */
    public ByteBuffer GetInputBuffer(int index) {
        ByteBuffer inputBuffer = null;
        try {
            inputBuffer = mediaCodec.getInputBuffer(index);
            if (inputBuffer == null) {
                Logging.i(TAG, " GetInputBuffer return null, index:" + index);
            }
        } catch (MediaCodec.CodecException e) {
            Logging.e(TAG, " GetInputBuffer failed", e);
        }

        if (inputBuffer != null) {
            inputBuffer.clear();
        }
        return inputBuffer;
    }

    /**
     * Blocks until an index is available and removes the oldest one; returns -1 if the wait is
     * interrupted, which callers must check before using the index.
     */
    public int GetInputBufferIdx() {
        int ret;
        try {
            lock.lock();
            while (mFreeBuffers.size() == 0) {
                Logging.i(TAG, " InputputEncode queuesize:" + mFreeBuffers.size());
                queueCond.await();
            }
            ret = mFreeBuffers.remove(0);
        } catch (InterruptedException e) {
            ret = -1;
        } finally {
            lock.unlock();
        }
        return ret;
    }

    /**
     * inputBySurface equal to 1 selects surface input; any other value uses semi-planar YUV
     * buffers. Returns 0 on success and -1 only for IOException from codec creation; other
     * exceptions propagate.
     */
    public int InitEncoder(int width, int height, int fps, int bitrate, int inputBySurface) {
        Logging.i(TAG, " InitEncoder, width "  + width + " height " + height + " fps "
                + fps + " bitrate " + bitrate + " inputBySurface: " + inputBySurface);

        int format = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        if (inputBySurface == 1) {
            format = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        }
        try {
            configEncoder(width, height, fps, bitrate, format);
            Logging.i(TAG, " jdoe mediaCodec.configure end");

            // The input surface must be created after configure and before start, which is why it
            // sits between configEncoder and start().
            if (inputBySurface == 1) {
                createInputSurface();
                CameraEglProcessor.getInstance().registerEncoder(width, height, fps, mInputSurface);
                mSurfaceRegistered = true;
                Logging.i(TAG, " mediaCodec encoder add surface to camera2 for no copy,surface:" + mInputSurface);
            }

            start();
            Logging.i(TAG, " create media encoder success");
            return 0;
        } catch (IOException e) {
            Logging.i(TAG, " create media codec encoder failed");
            return -1;
        }
    }

    public void configEncoder(int width, int height, int fps, int bitrate, int colorFormat) throws IOException {

        Logging.i(TAG, " InitEncoder Available " + encoderId + " width:" + width + " height:" + height+ " fps:" + fps + " bitrate:" + bitrate + " colorFormat:" + colorFormat + " model: " + Build.MODEL);

        // Creates a new codec on each call and replaces the field.
        mediaCodec = MediaCodec.createEncoderByType("video/avc");

        Logging.i(TAG, "encoder name: " + mediaCodec.getName() + "width: " + width + ", height: " + height);

        int profile;
        int profileLevel;
        // VBR is kept for every listed model; only the final fallback branch switches to CBR.
        int bitMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;

        // Per-device H.264 profile, level and bitrate mode
        if (Build.MODEL.equalsIgnoreCase("sunniwell_base")) {
            profile = MediaCodecInfo.CodecProfileLevel.AVCProfileMain;
            profileLevel = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        } else if (Build.MODEL.equalsIgnoreCase("rk3399-all")) {
            profile = MediaCodecInfo.CodecProfileLevel.AVCProfileMain;
            profileLevel = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        } else if (Build.MODEL.equalsIgnoreCase("C8Z")) {
            profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
            profileLevel = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
        } else if (    Build.MODEL.equalsIgnoreCase("T631")
                || Build.MODEL.equalsIgnoreCase("T632")
                || Build.MODEL.equalsIgnoreCase("T730") || Build.MODEL.equalsIgnoreCase("BaiduHiTV-Box")

        ) {
            profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
            profileLevel = MediaCodecInfo.CodecProfileLevel.AVCLevel4;

        } else if (Build.MODEL.equalsIgnoreCase("ER")) {
            profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
            profileLevel = MediaCodecInfo.CodecProfileLevel.AVCLevel41;
        } else if (Build.MODEL.equalsIgnoreCase("sm6150 for arm64")) {
            profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
            profileLevel = MediaCodecInfo.CodecProfileLevel.AVCLevel52;
        } else {
            profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
            profileLevel = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
            bitMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR;
        }

        Logging.i(TAG, " configEncoder "
                + "encoderId=" + encoderId
                + " width:" + width
                + " height:" + height
                + " profile:" + profile
                + " profileLevel:" + profileLevel
                + " bitMode:" + bitMode
                + " fps:" + fps
                + " bitrate:" + bitrate
                + " colorFormat:" + colorFormat
                + " model: " + Build.MODEL);

        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // The supported width and height ranges are only logged; the requested size is not
        // adjusted to them.
        Range<Integer> widthInfo = mediaCodec.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities().getSupportedWidths();
        Range<Integer> heightInfo = mediaCodec.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities().getSupportedHeights();

        Logging.i(TAG, " mediaCodec support widths:" + widthInfo);
        Logging.i(TAG, " mediaCodec support heights:" + heightInfo);

        mediaFormat.setInteger(MediaFormat.KEY_PROFILE, profile);
        mediaFormat.setInteger(MediaFormat.KEY_LEVEL, profileLevel);
        mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, bitMode);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        // This key is in seconds, so 240 makes automatic key frames rare; configureSyncKeyFrame
        // can request one on demand.
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 240);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);

        // Callbacks are delivered on this dedicated thread; -8 is passed as its thread priority,
        // where lower values mean higher priority.
        encoderHandlerThread = new HandlerThread("EncoderHandlerThread", -8);
        encoderHandlerThread.start();
        encoderHandler = new Handler(encoderHandlerThread.getLooper());
        m_width = width;
        m_height = height;
        // setCallback is called before configure, which MediaCodec requires for asynchronous mode.
        mediaCodec.setCallback(new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec mediaCodec, int index) {
                Logging.i(TAG, "InputEncodeFrame is Available, index:" + index + " size:" + mFreeBuffers.size());

                // Adds the index under the lock and wakes one waiting GetInputBufferIdx caller.
                lock.lock();
                mFreeBuffers.add(index);
                queueCond.signal();
                lock.unlock();
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec mediaCodec,
                                                int index, MediaCodec.BufferInfo bufferInfo) {
                long currTime = System.currentTimeMillis();

                // Counters are touched only on the handler thread. Worked example: 150 outputs
                // over a 5000 ms window give 150*1000/5000 = 30 fps, after which both counters
                // reset and the next output opens a new window.
                mOutputCount++;
                if (mOutputStartTime == 0) {
                    mOutputStartTime = currTime;
                } else if (currTime - mOutputStartTime >= 5000) {
                    long fps = mOutputCount * 1000 / (currTime - mOutputStartTime);
                    Logging.i(TAG, " outputEncodeFrame Available, average encoderId=" + encoderId + " fps:" + fps);
                    mOutputCount = 0;
                    mOutputStartTime = 0;
                }

                try {
                    ByteBuffer ouBuf = mediaCodec.getOutputBuffer(index);
                    if (INVALID_NATIVE_CONTEXT != nativeContext) {
                        // In native mode the buffer is handed over before release. In callback
                        // mode the bytes are copied first, so the buffer can be released before
                        // the callback runs. With neither a context nor a callback, output is
                        // simply dropped.
                        OnEncodeComplete(ouBuf, bufferInfo.size, nativeContext,
                                bufferInfo.presentationTimeUs, bufferInfo.flags, m_width, m_height);
                        mediaCodec.releaseOutputBuffer(index, false);
                    } else if (mCallback != null) {
                        byte[] bytes = new byte[bufferInfo.size];
                        ouBuf.get(bytes);
                        mediaCodec.releaseOutputBuffer(index, false);
                        mCallback.onOutputBufferAvailable(bytes, nativeContext, bufferInfo.presentationTimeUs, bufferInfo.flags);
                    } else {
                        mediaCodec.releaseOutputBuffer(index, false);
                    }
                } catch (Exception e) {
                    Logging.e(TAG, " handle encoder output error: ", e);
                }
            }

            @Override
            public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
                Logging.e(TAG, " onError, exception:", e);
            }

            @Override
            public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
                Logging.i(TAG, " meida format:" + mediaFormat.toString());
                // Keeps the size passed to OnEncodeComplete in step with the dimensions the codec
                // actually reports.
                m_width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                m_height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
            }
        }, encoderHandler);

        Logging.i(TAG, " jdoe mediaCodec.configure start");
        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    public void configureSyncKeyFrame() {
        Bundle params = new Bundle();
        // Asks the running codec to emit a sync frame soon; the codec must already be configured.
        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        mediaCodec.setParameters(params);
    }

    /**
     * Returns the existing surface on repeat calls, so only one surface is ever created per
     * instance.
     */
    public Surface createInputSurface() {
        if (mInputSurface == null) {
            mInputSurface = mediaCodec.createInputSurface();
        }
        return mInputSurface;
    }

    public void start() {
        mediaCodec.start();
    }

    /**
     * Only a changed bitrate is applied and restarts the gap timer; fps is only logged. Calls
     * within 5000 ms of the last applied change return 0 without effect, and the first call always
     * passes because mLastSetRate starts at 0.
     */
    public int setRate(int bitrate, int fps) {
        long currTime = System.currentTimeMillis();
        if ((currTime - mLastSetRate) <= SETRATE_MIN_GAP) {
            return 0;
        }

        Logging.i(TAG, " encoder setRate new_rate:" + bitrate);
        if (mCurrBitrate != bitrate) {
            mCurrBitrate = bitrate;
            Logging.i(TAG, " encoder setRate success new_rate:" + bitrate + " fps:" + fps);
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
            mediaCodec.setParameters(params);
            mLastSetRate = currTime;
        }
        return 0;
    }
}
