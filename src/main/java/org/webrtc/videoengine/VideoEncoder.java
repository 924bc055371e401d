/*
 * Wraps an Android MediaCodec H.264 encoder, run in asynchronous callback mode, for a native
 * caller identified by a context handle. InitEncoder picks an encoder, configures and starts it,
 * and installs callbacks on a dedicated handler thread. Input comes either through a codec-created
 * surface or through byte buffers. For byte buffers, onInputBufferAvailable queues free indices
 * that GetInputBufferIdx waits on, and the caller fills GetInputBuffer and submits it through
 * EncodeFrame. Encoded output goes to a single-thread executor that passes it to native code
 * through OnEncodeComplete. encoder_lock serialises setup, teardown and output delivery, while
 * lock with queueCond guards the free index list.
 */
package org.webrtc.videoengine;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

// MediaCodec-based H.264 encoder.
@Deprecated
public class VideoEncoder {

    private static final String logTag = "VideoEncoder";


    /**
     * Opaque handle passed back unchanged with every encoded frame so the native side can find its
     * own encoder object.
     */
    private final long nativeContext;

    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video

    /**
     * Held across InitEncoder, CloseEncoder and each output delivery, so a frame is never
     * delivered while the codec is being replaced or released.
     */
    private Lock encoder_lock = new ReentrantLock();
    private Surface encoder_surface;
    /**
     * Guards free_buffer; queueCond is signalled once per index added, waking one waiter in
     * GetInputBufferIdx.
     */
    public Lock lock = new ReentrantLock();
    public Condition queueCond = lock.newCondition();
    /**
     * True only between a successful start and the next stop; output tasks check it before
     * touching the codec.
     */
    private boolean encoder_start = false;
    public Handler encoderHandler = null;
    public HandlerThread encoderHandlerThread = null;
    /**
     * A single worker keeps encoded frames delivered in the order their callbacks arrived.
     */
    public ExecutorService encoderOutputService = Executors.newSingleThreadExecutor();
    public int debugFrames = 0;
    public boolean bCreateInputSurface = false;
    private int m_width;
    private int m_height;
    private boolean configureBitrateCBR = false;
    private boolean configureBitrateVBR = false;
    private boolean configureH264HighProfile = true;
    private int clid;

    /**
     * Color formats of interest, each flagged true by findEncoder when the chosen encoder lists
     * it. The map is static and flags are only ever set to true, so a flag set once stays set for
     * every later instance.
     */
    private static final HashMap<Integer, Boolean> supportedSurfaceColorList = new HashMap<Integer, Boolean>() {{
        put(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface, false);
        put(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, false);
        put(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, false);
    }};

    /**
     * Walks the platform codec list and returns the name of the first encoder that handles mime
     * and whose name does not start with OMX.google, or null when none qualifies. Entries that
     * throw while being read are skipped. Before returning, it marks in supportedColorList each
     * format that the encoder's capabilities list.
     */
    private String findEncoder(String mime, HashMap<Integer, Boolean> supportedColorList) {
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        // media codec list
        mediaCodecList.getCodecInfos();

        // find all the available codecs for this mime
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo mediaCodecInfo = null;
            try {
                mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
            } catch (final IllegalArgumentException e) {
                mediaCodecInfo = null;
            }

            if (mediaCodecInfo == null || !mediaCodecInfo.isEncoder()) {
                continue;
            }

            String name = null;

            for (String mimeType : mediaCodecInfo.getSupportedTypes()) {
                if (mimeType.equals(mime)) {
                    name = mediaCodecInfo.getName();
                    break;
                }
            }

            if (name == null) {
                continue;
            }

            // skip the software encoders
            if (mediaCodecInfo.getName().startsWith("OMX.google")) {
                continue;
            }

            Range<Integer> widths = mediaCodecInfo.getCapabilitiesForType(MIME_TYPE).getVideoCapabilities().getSupportedWidths();
            Range<Integer> heights = mediaCodecInfo.getCapabilitiesForType(MIME_TYPE).getVideoCapabilities().getSupportedHeights();

            MediaCodecInfo.CodecCapabilities capabilities = null;

            try {
                // A codec that cannot report capabilities for mime is skipped rather than ending
                // the search.
                capabilities = mediaCodecInfo.getCapabilitiesForType(mime);
            } catch (final IllegalArgumentException e) {
                continue;
            }

            // bitrate modes stay disabled even when supported
            if (capabilities.getEncoderCapabilities().isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)) {
                configureBitrateCBR = false;
            }
            if (capabilities.getEncoderCapabilities().isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR)) {
                configureBitrateVBR = false;
            }

            // mark the wanted color formats this encoder supports
            for (Map.Entry<Integer, Boolean> entry : supportedColorList.entrySet()) {
                for (int color : capabilities.colorFormats) {
                    if (color == entry.getKey()) {
                        entry.setValue(true);
                    }
                }
            }
            return name;
        }

        return null;
    }

    /**
     * Submits an input buffer that was taken from GetInputBufferIdx and filled; size is the byte
     * count written from offset 0, and config is passed as the MediaCodec buffer flags. Always
     * returns 0.
     */
    public int EncodeFrame(int input_buffer_idx, int size, long pts_time_us, int config) {
        mediaCodec.queueInputBuffer(input_buffer_idx, 0, size, pts_time_us, config);
        return 0;
    }

    /**
     * Blocks until the codec has reported a free input buffer, then removes the oldest index, so
     * indices are handed out in arrival order. Returns -1 if the waiting thread is interrupted.
     */
    public int GetInputBufferIdx() {
        int input_buffer_idx;
        try {
            lock.lock();
            // A loop rather than a single check, so a spurious wakeup, or another consumer taking
            // the index first, makes it wait again.
            while (free_buffer.size() == 0) {
               queueCond.await();

            }
            input_buffer_idx = free_buffer.remove(0);
        } catch (InterruptedException e) {
            input_buffer_idx = -1;
        } finally {
            lock.unlock();
        }

        return input_buffer_idx;
    }

    /**
     * Sends a new target bitrate in bits per second to the running codec; only the bitrate goes
     * into the parameter bundle.
     */
    public int setRate(int bitrate, int frameRate) {

        Bundle param = new Bundle();
        param.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
        mediaCodec.setParameters(param);
        return 0;
    }

    /**
     * Returns the writable buffer for an index from GetInputBufferIdx, or null if the codec
     * rejects the call with a CodecException.
     */
    public ByteBuffer GetInputBuffer(int index) {
        ByteBuffer inputbuffer = null;
        try {
            inputbuffer = mediaCodec.getInputBuffer(index);
        } catch (MediaCodec.CodecException codecE) {
        }

        return inputbuffer;
    }

    /**
     * Passes the encoded bytes, size, timestamp and flags to native code together with this
     * encoder's handle; width and height are sent as 0.
     */
    public int outputEncodedFrame(ByteBuffer out, MediaCodec.BufferInfo info) {
        OnEncodeComplete(out, info.size, nativeContext, info.presentationTimeUs, info.flags, 0, 0);
        return 0;
    }

    private native void OnEncodeComplete(ByteBuffer dataBuf, int size, long nativeContext, long presentationTimeUs, int flags, int width, int height);


    /**
     * Tears down in this order: input surface, codec stop if started, codec release, handler
     * thread, output executor. Clearing encoder_start before stop makes any queued output task
     * skip its frame, since those tasks check the flag under the same lock. Returns -1 if stop or
     * any later step throws, else 0.
     */
    public int CloseEncoder() {
        int ret = 0;
        try {
            encoder_lock.lock();

            if (bCreateInputSurface) {
                if (encoder_surface != null) {
                    encoder_surface.release();
                    encoder_surface = null;
                }
                bCreateInputSurface = false;
            }
            if (encoder_start) {

                encoder_start = false;
                try {
                    mediaCodec.stop();
                } catch (IllegalStateException e) {
                    ret = -1;
                }

            }

            mediaCodec.release();

            if (encoderHandlerThread != null) {
                encoderHandlerThread.quit();
                encoderHandlerThread = null;
            }
            if (encoderOutputService != null) {
                // After shutdown the executor accepts no new tasks; tasks already queued still run
                // but find encoder_start false.
                encoderOutputService.shutdown();
            }


        } catch (Exception e) {
            ret = -1;
        } finally {
            encoder_lock.unlock();
        }

        return ret;
    }

    /**
     * Creates the codec's input surface; MediaCodec allows this only between configure and start.
     */
    public boolean createInputSurface(int surface_handle) {
        bCreateInputSurface = true;
        encoder_surface = mediaCodec.createInputSurface();

        return true;
    }

    /**
     * Asks the running codec to produce a sync (key) frame as soon as possible.
     */
    public void configureSyncKeyFrame() {
        Bundle bundle = new Bundle();
        bundle.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        mediaCodec.setParameters(bundle);
    }

    /**
     * Shared across instances; each InitEncoder takes the next value as clid.
     */
    public static int count;


    private MediaCodec mediaCodec;

    /**
     * Builds a new buffer rotated by 270 degrees (90 counterclockwise) from a YUV 4:2:0 frame that
     * has a full Y plane followed by interleaved two-byte chroma pairs at half height. Output rows
     * are input columns taken from right to left: for a 4x2 Y plane the first outputs are data[3]
     * and data[7], then data[2] and data[6].
     */
    private byte[] rotateYUV420Degree270(byte[] data, int imageWidth, int imageHeight) {

        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];

        // Rotate the Y luma

        int i = 0;

        for (int x = imageWidth - 1; x >= 0; x--) {

            for (int y = 0; y < imageHeight; y++) {

                yuv[i] = data[y * imageWidth + x];

                i++;

            }

        }

        // Rotate the U and V color components

        i = imageWidth * imageHeight;

        // Steps two columns at a time so each chroma pair moves as a unit; with width 4, the pair
        // at columns 2-3 is copied first and then the pair at columns 0-1.
        for (int x = imageWidth - 1; x > 0; x = x - 2) {

            for (int y = 0; y < imageHeight / 2; y++) {

                int Chroma = imageWidth * imageHeight + y * imageWidth;

                yuv[i] = data[Chroma + x - 1];

                i++;

                yuv[i] = data[Chroma + x];

                i++;

            }
        }
        return yuv;
    }

    /**
     * Input buffer indices the codec has reported free and that have not yet been handed out;
     * guarded by lock.
     */
    private List<Integer> free_buffer = new ArrayList<Integer>();

    /**
     * Replaces any running codec with a new one and returns the format it was configured with, or
     * null if creating, configuring or starting fails. A textureId of 1 selects surface input and
     * creates the input surface. Other values use byte buffers in a planar or semi-planar format
     * when findEncoder found one; otherwise no color format is set.
     */
    public MediaFormat InitEncoder(int width, int height, int fps, int bitrate, int textureId) {
        try {
        encoder_lock.lock();

        // Stopping and releasing the old codec under encoder_lock means its pending output tasks
        // see a different mediaCodec and drop their frames.
        if (encoder_start) {
           mediaCodec.stop();
           mediaCodec.release();
           encoder_start = false;
        }
        if (encoderHandlerThread != null) {
            encoderHandlerThread.quit();
            encoderHandlerThread = null;
            encoderHandler = null;
        }
        // Indices from the old codec mean nothing to the new one, so the queue starts empty.
        lock.lock();
        free_buffer.clear();
        lock.unlock();

        HashMap<Integer, Boolean> supportedColorList = supportedSurfaceColorList;

        String mediaType = "video/avc";

        String encoderName = findEncoder(mediaType, supportedColorList);

        clid = count++;

        // Falls back to the platform's default encoder for the type when no encoder matched in
        // findEncoder.
        mediaCodec = encoderName != null ? MediaCodec.createByCodecName(encoderName) : MediaCodec.createEncoderByType(mediaType);

        MediaFormat mediaFormat = MediaFormat.createVideoFormat(mediaType, width, height);
        mediaFormat.setInteger(MediaFormat.KEY_WIDTH, width);
        mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 240); // in seconds

        if (configureBitrateVBR) {
            mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR); // VBR: variable bitrate
        } else if (configureBitrateCBR)  {
            mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR); // CBR: constant bitrate
        }

        if (configureH264HighProfile) {
            mediaFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
            mediaFormat.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel32);
        }
        // KEY_LATENCY exists only from Android O on; a value of 1 asks the codec to keep at most
        // one frame in its pipeline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaFormat.setInteger(MediaFormat.KEY_LATENCY, 1);
        }

        if (textureId == 1) {
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        } else if (supportedColorList.get(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        } else if (supportedColorList.get(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)) {
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        }

        encoderHandlerThread = new HandlerThread("EncoderHandlerThread", -4);
        encoderHandlerThread.start();
        encoderHandler = new Handler(encoderHandlerThread.getLooper());
        m_width = width;
        m_height =  height;
        // Callbacks must be installed before configure for the codec to run in asynchronous mode;
        // they run on encoderHandler's thread.
        mediaCodec.setCallback(new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                lock.lock();
                free_buffer.add(index);
                queueCond.signal();
                lock.unlock();
            }
            @Override
            public void onOutputBufferAvailable(final MediaCodec fCodec, final int fIndex, final MediaCodec.BufferInfo fInfo) {
              // Held only long enough to fetch the buffer and queue the task; the task takes the
              // lock again, so delivery cannot overlap CloseEncoder or InitEncoder.
              encoder_lock.lock();
              try {
                  final ByteBuffer outputBuffer = fCodec.getOutputBuffer(fIndex);

                  encoderOutputService.submit(new Runnable() {
                      @Override
                      public void run() {
                          encoder_lock.lock();
                          try {
                              // Skips frames from a codec that has since been stopped or replaced.
                              if (encoder_start && fCodec == mediaCodec) {
                                  outputEncodedFrame(outputBuffer, fInfo);
                                  fCodec.releaseOutputBuffer(fIndex, false);
                              }
                          } finally {
                              encoder_lock.unlock();
                          }
                      }
                  });
                  encoder_lock.unlock();
              } catch (RuntimeException e) {
                  // If fetching the buffer or submitting the task fails, the buffer is still
                  // handed back to the codec so its output buffers are not used up; any error from
                  // that release is ignored.
                  try {
                      fCodec.releaseOutputBuffer(fIndex, false);
                  } catch (RuntimeException re) {
                  }
                  encoder_lock.unlock();
              }

            }
            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
              // Records the output width and height the codec reports.
              m_width  = format.getInteger("width");
              m_height = format.getInteger("height");
            }
            @Override
            public void onError(MediaCodec codec, final MediaCodec.CodecException e) {
              // codec errors are ignored
            }
        }, encoderHandler);

        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        // The surface must be created after configure and before start.
        if (textureId == 1) {
            bCreateInputSurface = true;
            encoder_surface = mediaCodec.createInputSurface();
        }



        mediaCodec.start();
        encoder_start = true;

        encoder_lock.unlock();

        return mediaFormat;

        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // Returns null on failure; encoder_start is false at this point, so a later
            // CloseEncoder skips stop.
            encoder_lock.unlock();
            return null;
        }
    }

    public VideoEncoder(long nativeContext) {
        this.nativeContext = nativeContext;
    }
}
