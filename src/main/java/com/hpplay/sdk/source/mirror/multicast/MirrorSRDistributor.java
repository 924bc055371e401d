/*
 * Mirrors the screen by pointing a MediaProjection virtual display at a MirrorEncoder surface, and
 * passes each encoded format block and frame to prepareOutput and sendOutput. Encoded output is
 * drained both by the asynchronous codecCallback and by run, which polls dequeueOutputBuffer only
 * while mirrorRunning and encoderReady are both true. DisplayCallback and ProjectionCallback run
 * on the main looper and change mirrorRunning as the display pauses, resumes or stops, which
 * starts and idles the polling loop. Capture begins only through restartEncoder, the one caller of
 * the private startScreenCapture. releaseEncoder and stopCapture tear down the virtual display and
 * the projection callback.
 */
package com.hpplay.sdk.source.mirror.multicast;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Handler;

import com.hpplay.sdk.source.log.LogUtil2;
import com.hpplay.sdk.source.mirror.MirrorEncoder;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

@TargetApi(21)
@SuppressLint("WrongConstant")
public class MirrorSRDistributor extends MirrorDistributor {
    public static final String TAG = "MultiMirrorSRDistributor";
    public MediaProjection mediaProjection;

    public Context context;
    public int width;
    public int height;
    public int bitRate;
    public int frameRate;
    /**
     * Density passed to createVirtualDisplay.
     */
    public int dpi = 1;
    public Handler handler;
    public DisplayCallback callback;
    public VirtualDisplay virtualDisplay;
    public ProjectionCallback projectionCallback;
    /**
     * Volatile because the display and projection callbacks write it on the main looper while the
     * run thread reads it.
     */
    public volatile boolean mirrorRunning;
    public boolean paused;
    /**
     * Count of exceptions in the polling loop; one is tolerated, and onResumed resets it to 0.
     */
    public int decodeErrorCount = 0;
    /**
     * Filled by encoder.readFrame for each frame; formatBuffers below is filled by readFormat when
     * the output format changes.
     */
    public ByteBuffer[] outputBuffers;
    public ByteBuffer[] formatBuffers;

    /**
     * Builds and initialises the encoder at once, but screen capture does not start until
     * restartEncoder.
     */
    public MirrorSRDistributor(int width, int height, int bitRate, int frameRate, MediaProjection mediaProjection, Context context) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.mediaProjection = mediaProjection;
        encoder = new MirrorEncoder();
        initEncoder();
        outputBuffers = new ByteBuffer[3];
        formatBuffers = new ByteBuffer[2];
    }

    /**
     * codecCallback is a field initializer, so it already holds its value when the constructor
     * body calls this.
     */
    private void initEncoder() {
        encoderReady = encoder.init(width, height, bitRate, frameRate, codecCallback);
        LogUtil2.logInfo(TAG, "init encoder ------ > " + encoderReady);
    }

    public MediaCodec.Callback codecCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            LogUtil2.logInfo(TAG, "------------->onInputBufferAvailable " + index);
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            LogUtil2.logInfo(TAG, "------------->onOutputBufferAvailable " + index);
            ByteBuffer data = codec.getOutputBuffer(index);
            // The negative offsets -10000 and -10001 mean there is nothing to send, and the
            // callback returns early.
            int offset = encoder.readFrame(outputBuffers, data, index, info);
            if (offset == -10001 || offset == -10000) {
                return;
            }
            if (index >= 0) {
                try {
                    prepareOutput();
                    sendOutput(outputBuffers);
                    // The buffer goes back to the codec only after sendOutput has used the data
                    // read from it.
                    encoder.releaseOutputBuffer(codec, index);
                } catch (Exception e) {
                    LogUtil2.logWarn(TAG, e);
                }
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            LogUtil2.logInfo(TAG, "------------->onError " + e.toString());
            // A codec error ends capture, which also releases the virtual display and the
            // projection callback.
            stopCapture();
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            LogUtil2.logInfo(TAG, "------------->onOutputFormatChanged  ");
            // A format change is read into formatBuffers and sent on its own, apart from the frame
            // buffers.
            encoder.readFormat(formatBuffers, format);
            try {
                LogUtil2.logInfo(TAG, "----------------------------------->INFO_OUTPUT_FORMAT_CHANGED ");
                prepareOutput();
                sendOutput(formatBuffers);
            } catch (Exception e) {
                LogUtil2.logWarn(TAG, e);
            }

        }
    };


    /**
     * Needs a ready encoder and a projection. Both callbacks are posted to a main-looper handler,
     * and the encoder's surface is the display's sink. Returns false if anything throws.
     */
    private boolean startScreenCapture() {
        if (!encoderReady) {
            LogUtil2.logInfo(TAG, "startEncoder failed");
            return false;
        }
        if (mediaProjection == null) {
            LogUtil2.logInfo(TAG, "mMediaProjection is null");
            return false;
        }
        try {
            LogUtil2.logInfo(TAG, "startEncoder create screen record function");
            handler = new Handler(context.getMainLooper());
            callback = new DisplayCallback(this);
            virtualDisplay = mediaProjection.createVirtualDisplay("MultiMirrorSRDistributor-display", width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, encoder.surface, callback, handler);

            projectionCallback = new ProjectionCallback();
            mediaProjection.registerCallback(projectionCallback, handler);
        } catch (Exception e) {
            LogUtil2.logWarn(TAG, e);
            return false;
        }
        return true;
    }

    /**
     * Synchronized because the codec error callback, releaseEncoder and stopCapture can all reach
     * it.
     */
    private synchronized void releaseProjection() {
        LogUtil2.logInfo(TAG, "releaseMediaProjectionCallbacks");
        try {
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (projectionCallback != null) {
                // Calling onStop directly clears mirrorRunning before the callback is
                // unregistered, since no stop event would follow.
                projectionCallback.onStop();
                mediaProjection.unregisterCallback(projectionCallback);
                projectionCallback = null;
            }

            // Waits 50 ms before returning; an interruption here is only logged.
            Thread.sleep(50);
        } catch (Exception e) {
            LogUtil2.logWarn(TAG, e);
        }
    }


    @Override
    public void restartEncoder() {
        LogUtil2.logInfo(TAG, "restartEncoder");
        // Re-initialises the encoder before capture restarts; the result of startScreenCapture is
        // ignored.
        initEncoder();
        startScreenCapture();
    }

    @Override
    public void releaseEncoder() {
        super.releaseEncoder();
        // Clearing encoderReady sends the run loop into its idle wait before the projection is
        // torn down.
        encoderReady = false;
        LogUtil2.logInfo(TAG, "---> release");
        releaseProjection();
    }

    @Override
    public void run() {
        running = true;
        super.run();
        LogUtil2.logInfo(TAG, "------------> INFO_OUTPUT_FORMAT_CHANGED");
        // Idles in 10 ms sleeps until the display has resumed and the encoder is ready.
        while (!stopRequested.get()) {

            if (!mirrorRunning || !encoderReady) {
                try {
                    LogUtil2.logInfo(TAG, "-------------------> waite ");
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    LogUtil2.logWarn(TAG, e);
                }
                continue;
            }

            try {
                int index = encoder.codec.dequeueOutputBuffer(encoder.bufferInfo, encoder.timeoutUs);
                // The format-change and buffers-changed codes are handled here; other negative
                // codes, such as a timeout, fall through to the next pass.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat mediaFormat = encoder.codec.getOutputFormat();
                    encoder.readFormat(formatBuffers, mediaFormat);
                    prepareOutput();
                    sendOutput(formatBuffers);

                } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    encoder.outputBuffers = encoder.codec.getOutputBuffers();
                } else if (index >= 0) {
                    ByteBuffer data = encoder.codec.getOutputBuffer(index);
                    int offset = encoder.readFrame(outputBuffers, data, index, encoder.bufferInfo);
                    if (offset == -10001 || offset == -10000) {
                        continue;
                    }
                    if (index >= 0) {
                        try {
                            prepareOutput();
                            sendOutput(outputBuffers);
                            encoder.releaseOutputBuffer(encoder.codec, index);
                        } catch (Exception e) {
                            LogUtil2.logWarn(TAG, e);
                        }
                    }
                }

            } catch (Exception e) {
                LogUtil2.logWarn(TAG, e);
                LogUtil2.logInfo(TAG, "------------>  decode error");
                // The first error is tolerated, a second one stops the loop
                if (decodeErrorCount == 0) {
                    decodeErrorCount++;
                    continue;
                }
                break;
            }
        }

    }


    @Override
    public void stopCapture() {
        super.stopCapture();
        releaseProjection();
    }

    @SuppressLint("NewApi")
    public static class DisplayCallback extends VirtualDisplay.Callback {
        public static final String TAG = "MultiMirrorSRDistributor";
        public WeakReference<MirrorSRDistributor> mReference;

        public DisplayCallback(MirrorSRDistributor sc) {
            mReference = new WeakReference<>(sc);
        }

        @Override
        public void onPaused() {
            if (mReference == null) {
                LogUtil2.logInfo(TAG, "onPaused mReference is null");
                return;
            }
            LogUtil2.logInfo(TAG, "VirtualDisplayCallback onPaused");
            MirrorSRDistributor screenCast = mReference.get();
            if (screenCast == null) {
                LogUtil2.logInfo(TAG, "onResumed screenCast is null");
                return;
            }
            // Marking it paused and not running makes the polling loop idle.
            screenCast.paused = true;
            screenCast.mirrorRunning = false;
        }

        @Override
        public void onResumed() {
            if (mReference == null) {
                LogUtil2.logInfo(TAG, "onResumed mReference is null");
                return;
            }
            MirrorSRDistributor screenCast = mReference.get();
            if (screenCast == null) {
                LogUtil2.logInfo(TAG, "onResumed screenCast is null");
                return;
            }
            // The shown code sets mirrorRunning to true only here, so polling starts only once the
            // virtual display reports a resume.
            screenCast.decodeErrorCount = 0;
            // A resume clears any pending pause and sets mirrorRunning again.
            screenCast.paused = false;
            LogUtil2.logInfo(TAG, "-------------------> mirror start successful");
            screenCast.mirrorRunning = true;
        }

        @Override
        public void onStopped() {
            if (mReference == null) {
                LogUtil2.logInfo(TAG, "onPaused mReference is null");
                return;
            }
            LogUtil2.logInfo(TAG, "VirtualDisplayCallback onPaused");
            MirrorSRDistributor screenCast = mReference.get();
            if (screenCast == null) {
                LogUtil2.logInfo(TAG, "onResumed screenCast is null");
                return;
            }
            // Stops polling but leaves paused unchanged.
            screenCast.mirrorRunning = false;
            LogUtil2.logInfo(TAG, "VirtualDisplayCallback onStop");
        }
    }

    @SuppressLint("NewApi")
    public class ProjectionCallback extends MediaProjection.Callback {

        public ProjectionCallback() {
        }

        @Override
        public void onStop() {
            LogUtil2.logInfo(TAG, "MediaProjectionCallback onStop");
            mirrorRunning = false;
        }
    }

}
