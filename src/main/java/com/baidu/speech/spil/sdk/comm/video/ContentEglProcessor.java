/*
 * Static holder for a single content session: one EglProcessor fed through its input surface, plus
 * an optional VideoEncoder whose input surface is registered with that processor as an output
 * target. startContent must come before startEncoder, stopEncoder and stopContent, which use the
 * processor without a null check. stopContent stops the processor and closes any encoder;
 * stopEncoder releases only the encoder.
 */
package com.baidu.speech.spil.sdk.comm.video;

import android.media.MediaCodecInfo;
import android.view.Surface;
import android.view.TextureView;

import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;

import java.io.IOException;

public class ContentEglProcessor {

    private static final String TAG = "ContentEglProcessor";
    /**
     * These three fields are static, so at most one content session exists per process.
     */
    private static EglProcessor eglProcessor = null;
    private static VideoEncoder outputEncoder = null;
    private static Surface encoderSurface = null;

    private ContentEglProcessor() {
    }

    public static void refreshEncoders() {
        if (eglProcessor != null) {
            eglProcessor.refreshEncodersAsync();
        }
    }

    public static Surface startContent(EglProcessor.Configuration config,
                                       TextureView displayView) {

        // A second session is rejected rather than replacing the first; stopContent must run
        // before starting again.
        if (eglProcessor != null) {
            throw new IllegalStateException("the content is running, stop first");
        }

        SpeechSpilVoip.onPrintLog(android.util.Log.INFO, TAG,
                String.format("start content, size:%dX%d, flip:%s", config.inputWidth,
                        config.inputHeight, config.flip.name()));

        eglProcessor = new EglProcessor(config);
        eglProcessor.start(displayView);
        return eglProcessor.getInputSurface();
    }

    public static boolean startEncoder(int outputWidth, int outputHeight, int fps, int bitRate,
                                       VideoEncoder.ICallback callback) {

        SpeechSpilVoip.onPrintLog(android.util.Log.INFO, TAG,
                String.format("start content encoder, size:%dX%d, fps:%d, bit rate:%d",
                        outputWidth, outputHeight, fps, bitRate));

        // Closing any previous encoder first keeps at most one registered with the processor.
        stopEncoder();
        outputEncoder = new VideoEncoder(callback);
        try {
            outputEncoder.configEncoder(outputWidth, outputHeight, fps, bitRate, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        } catch (IOException e) {
            // The previous encoder is already closed at this point, so after a failure no encoder
            // is left running.
            outputEncoder.CloseEncoder();
            outputEncoder = null;
            return false;
        }

        // COLOR_FormatSurface means the encoder takes frames from this surface rather than from
        // buffers; the surface is taken after configuration and before start.
        encoderSurface = outputEncoder.createInputSurface();

        outputEncoder.start();
        // The processor draws at the encoder's own size and frame rate into its surface.
        eglProcessor.registerEncoder(outputWidth, outputHeight, fps, encoderSurface);

        return true;
    }

    public static void startDisplay(TextureView displayView) {
        SpeechSpilVoip.onPrintLog(android.util.Log.INFO, TAG, "start content display, available:" + displayView.isAvailable());
        if (null != eglProcessor) eglProcessor.registerDisplay(displayView);
    }

    public static void stopDisplay() {
        SpeechSpilVoip.onPrintLog(android.util.Log.INFO, TAG, "stop content display");
        if (null != eglProcessor) eglProcessor.unregisterDisplay();
    }

    public static void stopContent() {
        SpeechSpilVoip.onPrintLog(android.util.Log.INFO, TAG, "stop content");
        // Throws if no content was started. The encoder is closed without unregistering because
        // its processor has already stopped.
        eglProcessor.stop();
        eglProcessor = null;

        if (null != outputEncoder) {
            outputEncoder.CloseEncoder();
            outputEncoder = null;
            encoderSurface = null;
        }
    }

    public static void stopEncoder() {
        if (null != outputEncoder) {
            // The processor drops the surface before the encoder behind it is closed.
            eglProcessor.unregisterEncoder(encoderSurface);
            outputEncoder.CloseEncoder();
            outputEncoder = null;
            encoderSurface = null;
        }
    }

    public static void requestKeyFrame() {
        if (null != outputEncoder) {
            outputEncoder.configureSyncKeyFrame();
        }
    }

    /**
     * Always returns 0, whether or not an encoder exists.
     */
    public static int setRate(int bitrate, int maxFrameRate)
    {
        if (null != outputEncoder) {
            outputEncoder.setRate(bitrate, maxFrameRate);
        }

        return 0;
    }
}
