/*
 * Wraps an Android MediaCodec H.264 or HEVC decoder in asynchronous mode and hands decoded frames
 * to a VideoDecoderListener, which either forwards to native code through nativeContext or is
 * supplied by the caller. InitDecoder builds the codec and registers callbacks that run on a
 * dedicated HandlerThread. Input indices the codec frees are queued under lock/cond; a caller
 * takes one with GetInputBufferIdx, fills the buffer from GetInputBuffer, and submits it with
 * DecodeFrame. Output is either rendered to a Surface owned by a SurfaceTextureHelper, whose
 * frames reach the listener, or copied to I420 in memory when useTextureBuffer is false.
 * decoderLock serializes InitDecoder, CloseDecoder and output delivery, so the codec is never torn
 * down mid-frame.
 */
package org.webrtc.videoengine;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.Logging;
import org.webrtc.camerafilter.IImageFilterAdaptor;
import org.webrtc.video.SurfaceTextureHelper;
import org.webrtc.video.YuvHelper;
import org.webrtc.video.frame.JavaI420Buffer;
import org.webrtc.video.frame.NV12Buffer;
import org.webrtc.video.frame.VideoFrame;
import org.webrtc.video.gles.EglBase;

public class VideoDecoder {
    /**
     * Prefix added to every log message; logTag is the actual log tag.
     */
    private static final String logTag1 = "HardwareAndroidDecoderImpl2_java";
    private static final String logTag = "Spil_VideoDecoder";
    private static final String MEDIA_FORMAT_KEY_STRIDE = "stride";
    private static final String MEDIA_FORMAT_KEY_SLICE_HEIGHT = "slice-height";
    private static final String MEDIA_FORMAT_KEY_CROP_LEFT = "crop-left";
    private static final String MEDIA_FORMAT_KEY_CROP_RIGHT = "crop-right";
    private static final String MEDIA_FORMAT_KEY_CROP_BOTTOM = "crop-bottom";
    private static final String MEDIA_FORMAT_KEY_CROP_TOP = "crop-top";
    // Timeout in milliseconds for waiting on a free input buffer.
    private static final int DECODE_BUFF_TIMEOUT = 1500;
    /**
     * Static, so it is shared by every instance and holds the type from the most recent
     * InitDecoder.
     */
    private static String MIME_TYPE = "video/avc";
    /**
     * Zero when built with the listener constructor; otherwise passed back to the native
     * callbacks.
     */
    private final long nativeContext;
    /**
     * Held by InitDecoder, CloseDecoder and onOutputBufferAvailable, so the codec cannot be
     * stopped or replaced while an output buffer is being delivered.
     */
    private Lock decoderLock = new ReentrantLock();
    private MediaCodec mediaCodec;
    /**
     * Set from the init size and again from each output format change.
     */
    private AtomicInteger decode_width = new AtomicInteger(0);
    private AtomicInteger decode_height = new AtomicInteger(0);
    /**
     * Guards free_buffer; cond is signalled when the codec frees an input buffer.
     */
    public Lock lock = new ReentrantLock();
    public Condition cond = lock.newCondition();
    public boolean decoder_start = false;
    public Handler decoderHandler = null;
    public HandlerThread decoderHandlerThread = null;
    public int mColorSpace = 0;
    private Surface decodeSurface;
    private int colorFormat;
    /**
     * FIFO of input buffer indices reported by onInputBufferAvailable and consumed by
     * GetInputBufferIdx.
     */
    private Queue<Integer> free_buffer = new LinkedList<>();
    private IImageFilterAdaptor filterAdaptor = null;
    private boolean useTextureBuffer = true;
    private SurfaceTextureHelper surfaceTextureHelper;
    private int mForceTextureFrameWidth = 0;
    private int mForceTextureFrameHeight = 0;
    private int frameCntTestTrigger = 0;
    private VideoDecoderListener mDecoderListener = null;

    /**
     * Native-facing constructor: decoded frames go to OnTextureAvaliable and codec errors are
     * reported to OnDecodeError with code 1.
     */
    public VideoDecoder(long native_context) {
        nativeContext = native_context;
        mDecoderListener = new VideoDecoderListener() {
            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                OnDecodeError(nativeContext, 1);
                Logging.log(Logging.Severity.LS_ERROR, logTag, logTag1 + " decode onError, exception:" + e.toString());
            }

            @Override
            public void onFrame(VideoFrame frame, boolean isStaleFrame) {
                OnTextureAvaliable(nativeContext, frame);
            }
        };
    }

    /**
     * A null listener is logged but kept; frames and errors are then dropped, because each call
     * site checks for null.
     */
    public VideoDecoder(VideoDecoderListener listener, IImageFilterAdaptor imageFilterAdaptor) {
        nativeContext = 0;
        if (listener == null) {
            Logging.log(Logging.Severity.LS_ERROR, logTag, "VideoDecoder listener shouldn't pass null");
        }
        mDecoderListener = listener;
        filterAdaptor = imageFilterAdaptor;
    }

    private native void OnDecodeError(long nativeContext, int error_no);

    public static native void OnTextureAvaliable(long nativeContext, VideoFrame frame);

    /**
     * Both sizes are passed through to JavaI420Buffer.allocate unchanged.
     */
    public VideoFrame.I420Buffer allocateI420Buffer(int stride, int sliceHeight) {
        return JavaI420Buffer.allocate(stride, sliceHeight);
    }

    public void copyPlane(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
        YuvHelper.copyPlane(src, srcStride, dst, dstStride, width, height);
    }

    //I420
    private VideoFrame.Buffer copyI420Buffer(ByteBuffer buffer, int stride, int sliceHeight, int width, int height) {
        // uvStride is stride / 2, so an odd stride would misalign the chroma planes.
        if (stride % 2 != 0) {
            throw new AssertionError("Stride is not divisible by two: " + stride);
        }
        // Chroma dimensions round up, e.g. a width of 1281 gives 641 chroma columns.
        final int chromaWidth = (width + 1) / 2;
        final int chromaHeight = (sliceHeight % 2 == 0) ? (height + 1) / 2 : height / 2;
        final int uvStride = stride / 2;

        final int yPos = 0;
        // Plane offsets assume a planar layout with chroma rows at half stride; for stride 1280
        // and sliceHeight 720, uPos is 921600, vPos is 921600 + 640 * 720 / 2 = 1152000, and
        // uvSize is 640 * 360 = 230400.
        final int uPos = yPos + stride * sliceHeight;
        final int vPos = uPos + uvStride * sliceHeight / 2;

        final int uvSize = uvStride * chromaHeight;

        // The destination is sized to the visible width and height, so stride padding and rows
        // beyond height are dropped.
        VideoFrame.I420Buffer i420Buffer = allocateI420Buffer(width, height);

        // Y plane
        buffer.limit(yPos + stride * height);
        buffer.position(yPos);
        // slice() makes the source start at offset 0 with the limit just set, so copyPlane reads
        // only this plane.
        copyPlane(buffer.slice(), stride, i420Buffer.getDataY(), i420Buffer.getStrideY(), width, height);

        // U plane; with an odd slice height the last row is copied separately.
        buffer.limit(uPos + uvSize);

        buffer.position(uPos);
        copyPlane(buffer.slice(), uvStride, i420Buffer.getDataU(), i420Buffer.getStrideU(), chromaWidth,
                chromaHeight);
        if ((sliceHeight % 2) == 1) {
            // Points the source at the last chroma row, and the destination just past chromaHeight
            // rows, then copies the bytes remaining up to the U limit.
            buffer.position(uPos + uvStride * (chromaHeight - 1));
            ByteBuffer dataU = i420Buffer.getDataU();
            dataU.position(i420Buffer.getStrideU() * chromaHeight);
            // Copy the remaining U row.
            dataU.put(buffer);
        }

        // V plane
        buffer.limit(vPos + uvSize);
        buffer.position(vPos);
        copyPlane(buffer.slice(), uvStride, i420Buffer.getDataV(), i420Buffer.getStrideV(), chromaWidth,
                chromaHeight);
        if ((sliceHeight % 2) == 1) {
            buffer.position(vPos + uvStride * (chromaHeight - 1));
            ByteBuffer dataV = i420Buffer.getDataV();

            dataV.position(i420Buffer.getStrideV() * chromaHeight);
            // Copy the remaining V row.
            dataV.put(buffer);
        }

        return i420Buffer;
    }

    //nv12
    private VideoFrame.Buffer copyNV12ToI420Buffer(ByteBuffer buffer, int stride, int sliceHeight, int width,
            int height) {
        // Wraps the codec buffer with no release callback and converts it to I420 at once, since
        // the caller returns the codec buffer right afterwards.
        return new NV12Buffer(width, height, stride, sliceHeight, buffer, null).toI420();
    }

    //cpu版本的画面回调
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void deliverByteFrame(int index, MediaCodec.BufferInfo info, int rotation, int width, int height,
            int stride, int sliceHeight) {
        // Rejects buffers smaller than a tightly packed 4:2:0 frame, e.g. 1280 * 720 * 3 / 2 =
        // 1382400 bytes, returning the buffer to the codec without rendering.
        if (info.size < width * height * 3 / 2) {
            Logging.log(Logging.Severity.LS_ERROR, logTag,
                    logTag1 + " Insufficient output buffer size: " + info.size);
            mediaCodec.releaseOutputBuffer(index, false);
            return;
        }

        // Example: 1280x720 with reported stride 1344 needs 1451520 bytes; if info.size is
        // 1382400, the stride becomes 1382400 * 2 / (720 * 3) = 1280.
        if (info.size < stride * height * 3 / 2 && sliceHeight == height && stride > width) {
            // The reported stride does not fit the buffer; derive it from the buffer size.
            stride = info.size * 2 / (height * 3);
        }
        // Limits the view to the valid range [offset, offset + size) and slices it so the copy
        // code can index from zero.
        ByteBuffer buffer = mediaCodec.getOutputBuffer(index);
        buffer.position(info.offset);
        buffer.limit(info.offset + info.size);
        buffer = buffer.slice();
        VideoFrame.Buffer frameBuffer = null;

        // Any colour format other than YUV420Planar, including the flexible format and an unset 0,
        // goes down the NV12 path.
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) { //i420
            frameBuffer = copyI420Buffer(buffer, stride, sliceHeight, width, height);
        } else { //nv12
            frameBuffer = copyNV12ToI420Buffer(buffer, stride, sliceHeight, width, height);
        }
        // Released only after the copy, because the codec may reuse the output buffer once it is
        // returned.
        mediaCodec.releaseOutputBuffer(index, false);

        // presentationTimeUs is in microseconds; VideoFrame takes nanoseconds.
        long timestampNs = info.presentationTimeUs * 1000L;
        VideoFrame frame = new VideoFrame(frameBuffer, rotation, timestampNs);
        if (mDecoderListener != null) {
            mDecoderListener.onFrame(frame, false);
        }
        // The frame is released right after the listener returns, so the listener only has it for
        // the duration of the call.
        frame.release();
    }

    // Test hook: reports a decoder error on the 100th call.
    private void testMediaCodecError() {
        // The counter is never reset, so the error is posted once, when it reaches 100.
        ++frameCntTestTrigger;
        if (frameCntTestTrigger == 100) {
            decoderHandler.post(() -> {
                OnDecodeError(nativeContext, 1);
            });
        }
    }

    /**
     * Tears down the codec, handler thread, texture helper, filter adaptor and surface under
     * decoderLock. The codec is stopped only if it was started, but released whenever it exists.
     * Always returns 0.
     */
    public int CloseDecoder() {
        try {
            decoderLock.lock();
            if (decoder_start) {
                if (mediaCodec != null) {
                    try {
                        mediaCodec.stop();
                    } catch (Exception e) {
                        Logging.log(Logging.Severity.LS_ERROR, logTag,
                                logTag1 + " Media decoder stop exception " + e.toString());
                    }
                }
            }
            if (mediaCodec != null) {
                try {
                    mediaCodec.release();
                } catch (Exception e) {
                    Logging.log(Logging.Severity.LS_ERROR, logTag, logTag1 + " Media decoder release exception " + e.toString());
                }
            }
            if (decoderHandlerThread != null) {
                decoderHandlerThread.quit();
                decoderHandlerThread = null;
            }

            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.stopListening();
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }

            if (filterAdaptor != null) {
                filterAdaptor.deinit();
                // The adaptor is dropped here, so a later InitDecoder on the same instance sets up
                // the texture path without a filter.
                filterAdaptor = null;
            }

            if(decodeSurface != null) {
                decodeSurface.release();
                decodeSurface = null;
            }
            decoderLock.unlock();
        } catch (Exception e) {
            decoderLock.unlock();
            Logging.log(Logging.Severity.LS_ERROR, logTag, logTag1 + " CloseDecoder exception " + e.toString());
        } finally {
            // Runs on every path, so the decoder counts as stopped even when teardown threw.
            decoder_start = false;
        }
        return 0;
    }

    /**
     * idx must come from GetInputBufferIdx and time is the presentation time in microseconds; flag
     * is passed as the MediaCodec buffer flags. Always returns 0, and a codec in the wrong state
     * is only logged.
     */
    public int DecodeFrame(int idx, int size, long time, int flag) {
        try {
            mediaCodec.queueInputBuffer(idx, 0, size, time, flag);
        } catch (IllegalStateException e) {
            Logging.log(Logging.Severity.LS_ERROR, logTag,
                    logTag1 + " Decode MediaCodec DecodeFrame exception " + e.toString());
        }

        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ByteBuffer GetInputBuffer(int idx) {
        ByteBuffer buffer = null;
        try {
            buffer = mediaCodec.getInputBuffer(idx);
        } catch (Exception e) {
            Logging.log(Logging.Severity.LS_ERROR, logTag,
                    logTag1 + " Decode MediaCodec GetInputBuffer exception1 " + e.toString());
        }
        if (buffer != null) {
            buffer.clear();
        }
        return buffer;
    }

    /**
     * Blocks up to DECODE_BUFF_TIMEOUT for a free index. Returns -2 on timeout or an empty queue,
     * -1 if an exception is thrown, otherwise the dequeued index.
     */
    public int GetInputBufferIdx() {
        int idx = -1;
        try {
            lock.lock();
            if (free_buffer.size() == 0) {
                boolean wkup = false;
                // await releases lock while waiting, which lets onInputBufferAvailable add an
                // index and signal.
                wkup = cond.await(DECODE_BUFF_TIMEOUT, TimeUnit.MILLISECONDS);
                // The size is checked again because an index may arrive just as the wait times
                // out.
                if (wkup == false && free_buffer.size() == 0) {
                    Logging.log(Logging.Severity.LS_INFO, logTag,
                            logTag1 + " Decode MediaCodec GetInputBufferIdx wait timeout wakeup=" + wkup);
                    return -2;
                }
            }

            // A wakeup that leaves the queue empty falls through to this null check and returns
            // -2.
            Integer ret = free_buffer.poll();
            if (ret == null) {
                Logging.log(Logging.Severity.LS_INFO, logTag,
                        logTag1 + " Decode MediaCodec GetInputBufferIdx free_buffer empty");
                return -2;
            }
            idx = ret.intValue();
        } catch (Exception e) {
            Logging.log(Logging.Severity.LS_ERROR, logTag,
                    logTag1 + " Decode MediaCodec GetInputBufferIdx exception " + e.toString());
        } finally {
            lock.unlock();
        }

        return idx;
    }

    @SuppressLint("NewApi")
    public int InitDecoder(int x, int y, int codecType, EglBase sharedContext) {
        try {
            Logging.log(Logging.Severity.LS_INFO, logTag, logTag1 + " InitDecoder width:" + x + " height:" + y
                    + " codecType:" + codecType + " useTextureBuffer=" + useTextureBuffer);
            decoderLock.lock();
            if (decoder_start) {
                mediaCodec.stop();
                mediaCodec.release();
                decoder_start = false;
            }
            if (decoderHandlerThread != null) {
                decoderHandlerThread.quit();
                decoderHandlerThread = null;
            }

            if (surfaceTextureHelper != null){
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }

            if(decodeSurface != null){
                decodeSurface.release();
                decodeSurface = null;
            }
            lock.lock();
            // Indices from a previous codec mean nothing to the new one.
            free_buffer.clear();
            lock.unlock();
            // MIME_TYPE is static and is set from codecType on every init.
            if (codecType == 2)
                MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_HEVC;
            else
                MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
            mediaCodec = MediaCodec.createDecoderByType(MIME_TYPE);

            decode_width.set(x);
            decode_height.set(y);

            MediaFormat codecFormat = MediaFormat.createVideoFormat(MIME_TYPE, x, y);

            if (!useTextureBuffer) {
                final MediaCodecInfo info = mediaCodec.getCodecInfo();
                final MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(MIME_TYPE);

                // Stops at the first YUV420Planar entry; otherwise the last YUV420Flexible seen is
                // used. If neither is listed, colorFormat keeps its earlier value.
                for (int i = 0; i < caps.colorFormats.length; i++) {
                    Logging.log(Logging.Severity.LS_INFO, logTag, logTag1 + " decode colorful:" + caps.colorFormats[i]);
                    if (caps.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                        codecFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                        colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                        break;
                    } else if (caps.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) {
                        codecFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                        colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
                    }
                }
                final int VIDEO_AVC_MB_DIMENSION = 16;
                int MAX_INPUT_SIZE = ((x + VIDEO_AVC_MB_DIMENSION - 1) / VIDEO_AVC_MB_DIMENSION)
                        * ((x + VIDEO_AVC_MB_DIMENSION - 1) / VIDEO_AVC_MB_DIMENSION) * 3 / 2;
                codecFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, MAX_INPUT_SIZE);
            }

            if (!useTextureBuffer) {
                mediaCodec.configure(codecFormat, null, null, 0);
            } else {
                surfaceTextureHelper = SurfaceTextureHelper
                        .create("Decoder" + Long.toHexString(nativeContext), sharedContext.getEglBaseContext());
                surfaceTextureHelper.startListening((VideoFrame frame, boolean isStaleFrame) -> {
                    if (mDecoderListener != null) {
                        mDecoderListener.onFrame(frame, isStaleFrame);
                    }
                });
                if (filterAdaptor != null) {
                    surfaceTextureHelper.initWithFilter(null, filterAdaptor,
                            false, false, false);
                    // The texture size is set only when a filter is present; otherwise it is set
                    // by updateTextureSize for each output buffer.
                    surfaceTextureHelper.initTextureSize(x, y);
                }
                decodeSurface = new Surface(surfaceTextureHelper.getSurfaceTexture());
                mediaCodec.configure(codecFormat, decodeSurface, null, 0);
            }

            // The codec callbacks below run on this thread because decoderHandler is passed to
            // setCallback.
            decoderHandlerThread = new HandlerThread("DecoderHandlerThread", Process.THREAD_PRIORITY_URGENT_DISPLAY);
            decoderHandlerThread.start();
            decoderHandler= new Handler(decoderHandlerThread.getLooper());
            // Registered before start, so the callbacks are in place when the codec begins
            // reporting buffers.
            mediaCodec.setCallback(new MediaCodec.Callback() {
                @Override
                public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                    if (mDecoderListener != null) {
                        mDecoderListener.onError(codec, e);
                    }
                }

                @Override
                public void onInputBufferAvailable(MediaCodec codec, int index) {
                    lock.lock();
                    // Wakes one thread blocked in GetInputBufferIdx.
                    free_buffer.add(index);
                    cond.signal();
                    lock.unlock();
                }

                @Override
                public void onOutputBufferAvailable(MediaCodec codec, final int index,
                                                    MediaCodec.BufferInfo info) {
                    decoderLock.lock();

                    try {
                        int width;
                        int height;
                        // A forced size is used only when both values are nonzero; setting either
                        // one to 0 goes back to the output format.
                        if (mForceTextureFrameWidth != 0 && mForceTextureFrameHeight != 0) {
                            width = mForceTextureFrameWidth;
                            height = mForceTextureFrameHeight;
                        } else {
                            MediaFormat format = codec.getOutputFormat(index);
                            width = format.getInteger(MediaFormat.KEY_WIDTH);
                            if (format.containsKey(MEDIA_FORMAT_KEY_CROP_LEFT)
                                    && format.containsKey(MEDIA_FORMAT_KEY_CROP_RIGHT)) {
                                // Crop bounds are inclusive, e.g. crop-left 0 and crop-right 1279
                                // give a width of 1280.
                                width = format.getInteger(MEDIA_FORMAT_KEY_CROP_RIGHT) + 1
                                        - format.getInteger(MEDIA_FORMAT_KEY_CROP_LEFT);
                            }
                            height = format.getInteger(MediaFormat.KEY_HEIGHT);
                            if (format.containsKey(MEDIA_FORMAT_KEY_CROP_TOP)
                                    && format.containsKey(MEDIA_FORMAT_KEY_CROP_BOTTOM)) {
                                height = format.getInteger(MEDIA_FORMAT_KEY_CROP_BOTTOM) + 1
                                        - format.getInteger(MEDIA_FORMAT_KEY_CROP_TOP);
                            }
                        }

                        if (!useTextureBuffer) {
                            // Stride and slice height are read from the output format and raised
                            // to at least width and height. The byte path then copies at the
                            // frame size width by height.
                            MediaFormat outFormat = codec.getOutputFormat(index);
                            int stride = outFormat.containsKey(MEDIA_FORMAT_KEY_STRIDE)
                                    ? outFormat.getInteger(MEDIA_FORMAT_KEY_STRIDE)
                                    : 0;
                            int sliceHeight = outFormat.containsKey(MEDIA_FORMAT_KEY_SLICE_HEIGHT)
                                    ? outFormat.getInteger(MEDIA_FORMAT_KEY_SLICE_HEIGHT)
                                    : 0;
                            stride = Math.max(width, stride);
                            sliceHeight = Math.max(height, sliceHeight);
                            deliverByteFrame(index, info, 0, width, height, stride, sliceHeight);
                        } else {
                            if (surfaceTextureHelper != null) {
                                // The helper is told the visible size before the buffer is
                                // rendered.
                                surfaceTextureHelper.updateTextureSize(width, height);
                            }
                            // true renders the buffer to decodeSurface, which makes the
                            // SurfaceTextureHelper deliver a frame to the listener.
                            mediaCodec.releaseOutputBuffer(index, true);
                        }
                    } catch (IllegalStateException e) {
                        Logging.log(Logging.Severity.LS_ERROR, logTag,
                                logTag1 + " onOutputBufferAvailable exception " + e.toString());
                    }
                    decoderLock.unlock();
                }

                @Override
                public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                    // Only the uncropped width and height are recorded here.
                    decode_width.set(format.getInteger("width"));
                    decode_height.set(format.getInteger("height"));
                    Logging.log(Logging.Severity.LS_INFO, logTag,
                            logTag1 + " onOutputFormat changed " + format);
                }

            }, decoderHandler);
            mediaCodec.start();
            decoder_start = true;
            // The success path unlocks here; the exception path unlocks after the catch.
            decoderLock.unlock();
            return 0;
        } catch (Exception e) {
            Logging.e(logTag, logTag1 + " create decoder exception ", e);
        }
        decoderLock.unlock();
        return -1;
    }

    /**
     * Asks the texture helper for a frame; it does nothing until a texture-path InitDecoder has
     * run, or after CloseDecoder.
     */
    public void forceOutputBackupFrame() {
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.forceFrame();
        }
    }

    /**
     * Read on the codec callback thread for each later output buffer.
     */
    public void setForceTextureFrameSize(int width, int height) {
        mForceTextureFrameWidth = width;
        mForceTextureFrameHeight = height;
        Logging.i(logTag, "setForceTextureFrameSize width=" + mForceTextureFrameWidth + " height="
                + mForceTextureFrameHeight);
    }

    /**
     * Forwarded only when a filter adaptor exists; it does nothing after CloseDecoder clears it.
     */
    public void updateViewport(float leftBound, float topBound, float rightBound, float bottomBound) {
        if (filterAdaptor != null) {
            filterAdaptor.updateViewport(leftBound, topBound, rightBound, bottomBound);
        }
    }

    /**
     * Receives decoded frames and codec errors. onFrame comes from the texture helper's thread or
     * the codec callback thread, and the byte path always passes isStaleFrame as false. onError is
     * called on the codec callback thread.
     */
    public interface VideoDecoderListener {
        /** Called with each decoded frame. */
        void onFrame(VideoFrame frame, boolean isStaleFrame);

        void onError(MediaCodec codec, MediaCodec.CodecException e);
    }
}
