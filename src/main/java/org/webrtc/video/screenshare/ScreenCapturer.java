/*
 * Captures the device screen through MediaProjection into a VirtualDisplay that renders onto a
 * SurfaceTextureHelper texture, then receives each frame in onFrame, throttles it with
 * FramerateController and hands it to the CapturerObserver. Calls go initialize, startCapture with
 * the projection permission Intent, stopCapture, then dispose. The helper's handler thread runs
 * the projection callback, display rebuilds, teardown and a repeating watchdog that forces a frame
 * when none has been forwarded for a while. A rotation change seen in onFrame resizes or recreates
 * the virtual display so it matches the new orientation. On API 29 and above, startCapture also
 * builds an AudioCapture whose recorded chunks go to SpeechSpilVoip.sdkAudioSendData;
 * enableAudioCapture starts and stops it.
 */
package org.webrtc.video.screenshare;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;
import com.baidu.speech.spil.sdk.prism.utils.PrismDeviceUtils;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.webrtc.ContextUtils;
import org.webrtc.Logging;
import org.webrtc.audio.AudioCapture;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.statistics.CameraStatistics;
import org.webrtc.utils.ThreadUtils;
import org.webrtc.video.CapturerObserver;
import org.webrtc.video.FramerateController;
import org.webrtc.video.SurfaceTextureHelper;
import org.webrtc.video.VideoSink;
import org.webrtc.video.YuvConverter;
import org.webrtc.video.frame.VideoFrame;
import org.webrtc.video.gles.EglBase;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCapturer implements VideoSink {

    /**
     * Passed to both createVirtualDisplay and resize, so pixel density stays the same across
     * rotation rebuilds.
     */
    private static final int VIRTUAL_DISPLAY_DPI = 400;
    /**
     * Serves both as the repost period of minFramerateObserver and as the idle time after which it
     * forces a frame.
     */
    private static final int MIN_FRAMERATE_INTERVAL_MS = 300;
    private static final String TAG = "ScreenCapturer";
    private static final int DISPLAY_FLAGS =
            DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION;
    /**
     * startCapture caps the requested rate at this value: a request of 30 becomes 15, while 10
     * stays 10.
     */
    public static final int DEFAULT_FRAMERATE = 15;

    @Nullable
    private CapturerObserver capturerObserver;
    @Nullable
    private MediaProjection mediaProjection;
    @Nullable
    private MediaProjectionManager mediaProjectionManager;
    @Nullable
    private VirtualDisplay virtualDisplay;
    @Nullable
    private SurfaceTextureHelper surfaceTextureHelper;
    private CameraStatistics capturedFrames;
    private Context mContext;
    private FramerateController framerateController;
    /**
     * Set only by dispose; afterwards checkNotDisposed makes initialize, startCapture,
     * changeCaptureFormat and stopCapture throw.
     */
    private boolean isDisposed;
    /**
     * Wall-clock time of the last forwarded frame; the -1 set in startGuardFramerate keeps the
     * watchdog from forcing frames before the first one is forwarded.
     */
    private long lastFrameTimeMs;
    public Surface surface;

    private AudioCapture mAudioRecorder = null;

    /**
     * Registered with the helper's handler in startCapture, so when the projection ends, onStop
     * runs on the capture thread and tears everything down through stopCapture.
     */
    private final MediaProjection.Callback mediaProjectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            Logging.w(TAG, "User revoked permission to capture the screen.");
            stopCapture();
        }
    };

    /**
     * Rotation in degrees last applied to the virtual display; startCapture sets it before frames
     * arrive, and onFrame compares against it.
     */
    private int mRotate = -1;

    private void checkNotDisposed() {
        if (isDisposed) {
            throw new RuntimeException("capturer is disposed.");
        }
    }

    public boolean isScreencast() {
        return true;
    }

    /**
     * Releases any earlier surface, sizes the helper texture to the display size, then has the
     * projection render into a new surface on that texture. Needs surfaceTextureHelper and
     * mediaProjection set, so it can run only after initialize and getMediaProjection.
     */
    private void createVirtualDisplay(int srcWidth, int srcHeight) {
        Logging.i(TAG, "createVirtualDisplay " + srcWidth + "x" + srcHeight);
        if (surface != null) {
            surface.release();
            surface = null;
        }

        surfaceTextureHelper.initTextureSize(srcWidth, srcHeight);
        surface = new Surface(surfaceTextureHelper.getSurfaceTexture());
        Logging.i(TAG, "createVirtualDisplay surface "
                + surface.isValid());
        virtualDisplay = mediaProjection.createVirtualDisplay("WebRTC_ScreenCapture"
                , srcWidth, srcHeight, VIRTUAL_DISPLAY_DPI, DISPLAY_FLAGS, surface, null, null);
    }

    /**
     * True only when PrismDeviceUtils reports isHarmonyOs and a version string equal to "4.0.0";
     * changeCaptureFormat then resizes in place instead of recreating.
     */
    private boolean enableVirtualDisplayResizeForce() {
        return PrismDeviceUtils.isHarmonyOs() && "4.0.0".equals(PrismDeviceUtils.getHarmonyVersion());
    }

    /**
     * Returns 0 when the release string is not a plain integer, for example "8.1.0".
     */
    private int getAndroidVersion() {
        int version = 0;
        try {
            version = Integer.parseInt(Build.VERSION.RELEASE);
        } catch (Exception e) {
            Logging.e(TAG, "covert integer error:" + Build.VERSION.RELEASE);
        }
        return version;
    }

    public class TargetSize {
        public int width;
        public int height;

        public TargetSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

    }

    /**
     * Orients the real screen size: at 90 or 270 the longer side becomes the width, otherwise the
     * shorter side. A 1080x2400 screen gives 2400x1080 at 90 and 1080x2400 at 0.
     */
    private TargetSize getCurrentDisplaySize(int rotate) {
        int[] screenSizes = getScreenSizeInlcudingTopBottomBar(mContext);
        int screenWidth = screenSizes[0];
        int screenHeight = screenSizes[1];
        int targetWidth, targetHeight;
        if (rotate == 90 || rotate == 270) {
            targetWidth = Math.max(screenSizes[0], screenSizes[1]);
            targetHeight = Math.min(screenSizes[0], screenSizes[1]);
        } else {
            targetWidth = Math.min(screenSizes[0], screenSizes[1]);
            targetHeight = Math.max(screenSizes[0], screenSizes[1]);
        }
        return new TargetSize(targetWidth, targetHeight);
    }

    /**
     * Starts from the default display's Surface.ROTATION_* value; on API 33 and above it replaces
     * this with the rotation field read by reflection from Display's mDisplayInfo, and a
     * reflection failure is logged while the first value is kept. Returns degrees, with 0 for a
     * null context or an unknown value.
     */
    private static int getDeviceRotate(Context context) {
        int rotate = 0;
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            rotate = windowManager.getDefaultDisplay().getRotation();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                try {
                    Class<Display> displayClass = Display.class;
                    Field mDisplayInfoField = displayClass.getDeclaredField("mDisplayInfo");
                    mDisplayInfoField.setAccessible(true);
                    Object obj = mDisplayInfoField.get(display);
                    Field frField = obj.getClass().getDeclaredField("rotation");
                    Object index = frField.get(obj);
                    if (index instanceof Integer) {
                        rotate = (int) index;
                    }
                } catch (Exception e) {
                    Logging.e(TAG, "screen capture rotation exception", e);
                }
            }
        }
        switch (rotate) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    /**
     * getRealSize counts the system bars, and the pair comes back as {width, height} in the
     * current orientation.
     */
    public static int[] getScreenSizeInlcudingTopBottomBar(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // includes window decorations (statusbar bar/menu bar)
        Display mDisplay = windowManager.getDefaultDisplay();
        Point mRealSizes = new Point();
        mDisplay.getRealSize(mRealSizes);

        int screenWidth = mRealSizes.x;
        int screenHeight = mRealSizes.y;
        return new int[]{screenWidth, screenHeight};
    }

    /**
     * Uses the helper's handler, so it must follow initialize; it resets the last-frame time,
     * builds a new rate controller and schedules the first watchdog run.
     */
    private void startGuardFramerate(int framerate) {
        lastFrameTimeMs = -1;
        framerateController = new FramerateController(framerate);
        capturedFrames = new CameraStatistics(events, surfaceTextureHelper.getHandler());
        surfaceTextureHelper.getHandler().postDelayed(minFramerateObserver, MIN_FRAMERATE_INTERVAL_MS);
    }

    private void stopGuardFramerate() {
        if (capturedFrames != null) {
            capturedFrames.release();
        }
        capturedFrames = null;
        // The watchdog reposts itself, so removing it here is what ends the loop.
        surfaceTextureHelper.getHandler().removeCallbacks(minFramerateObserver);
    }

    /**
     * Runs its work at the front of the capture thread's queue and waits for it; the new size
     * comes from mRotate via getCurrentDisplaySize.
     */
    public synchronized void changeCaptureFormat(final int width, final int height, final int framerate) {
        checkNotDisposed();
        ThreadUtils.invokeAtFrontUninterruptibly(surfaceTextureHelper.getHandler(), new Runnable() {
            @Override
            public void run() {
                Logging.d(TAG, "reconstruct virtual display");
                // Nothing to rebuild when capture is not running, for example after stopCapture.
                if (virtualDisplay == null) {
                    return;
                }
                TargetSize targetSize = getCurrentDisplaySize(mRotate);

                // On API 34 and above, or on the forced path, the display is resized in place and
                // the texture size updated without delivering a frame; otherwise the display is
                // released and recreated, which also replaces the surface.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                    || enableVirtualDisplayResizeForce()) {
                    virtualDisplay.resize(targetSize.width, targetSize.height, VIRTUAL_DISPLAY_DPI);
                    surfaceTextureHelper.updateTextureSizeWithoutDeliverFrame(targetSize.width, targetSize.height);
                    return;
                }

                virtualDisplay.release();
                createVirtualDisplay(targetSize.width, targetSize.height);
            }
        });
    }

    /**
     * Keeps frames flowing when the screen is static. Every 300 ms, if the last forwarded frame is
     * at least 300 ms old, forceFrame is asked for another frame: last frame at 1000, check at
     * 1320, so 1320 >= 1300 and a frame is forced.
     */
    private final Runnable minFramerateObserver = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            if (lastFrameTimeMs > 0 && now >= (lastFrameTimeMs + MIN_FRAMERATE_INTERVAL_MS)) {
                surfaceTextureHelper.forceFrame();
            }
            surfaceTextureHelper.getHandler().postDelayed(this, MIN_FRAMERATE_INTERVAL_MS);
        }
    };

    /**
     * Only flags the capturer and frees the helper; stopCapture needs the helper and throws once
     * disposed, so it has to come first.
     */
    public void dispose() {
        isDisposed = true;
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
    }

    /**
     * The recorder exists only after startCapture on API 29 and above; without it this only logs.
     */
    public void enableAudioCapture(boolean enable) {
        if (mAudioRecorder != null) {
            if (enable) {
                mAudioRecorder.startRecording();
            } else {
                mAudioRecorder.stopRecording();
            }
        } else {
            Logging.e(TAG, "enableAudioCapture error mAudioRecorder=" + mAudioRecorder);
        }
    }

    /**
     * The helper gets its own "CaptureThread" handler, and that thread later runs projection
     * callbacks, the watchdog and display rebuilds.
     */
    public void initialize(CapturerObserver observer, EglBase egl) {
        checkNotDisposed();
        mContext = ContextUtils.getApplicationContext();
        if (mContext == null) {
            throw new RuntimeException("application context is not set");
        }
        if (observer == null) {
            throw new RuntimeException("capturerObserver not set.");
        }
        capturerObserver = observer;
        surfaceTextureHelper =
                SurfaceTextureHelper.create("CaptureThread", egl.getEglBaseContext(), false, new YuvConverter(), null, true, -1);
        mediaProjectionManager = (MediaProjectionManager)
                mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    @Override
    public void onFrame(VideoFrame frame, boolean renderState) {
        // Only frames with renderState false are counted in capturedFrames.
        if (!renderState) {
            capturedFrames.addFrame();
        }
        // Rotation is checked on every frame; a change rebuilds the display before this frame is
        // forwarded.
        int deviceRotate = getDeviceRotate(mContext);
        if (mRotate != deviceRotate) {
            Logging.i(TAG, "rotation change last=" + mRotate + " current=" + deviceRotate);
            mRotate = deviceRotate;
            changeCaptureFormat(-1, -1, -1);
        }
        long currTs = System.currentTimeMillis();
        // Dropped frames leave lastFrameTimeMs alone, so a run of drops can still let the watchdog
        // force a frame.
        if (framerateController.DropFrame(currTs)) {
            return;
        }

        framerateController.AddFrame(currTs);
        lastFrameTimeMs = currTs;
        capturerObserver.onFrameCaptured(frame);
    }

    /**
     * The order matters: the guard needs the helper, the projection comes from the RESULT_OK
     * permission Intent, and the display must exist before the observer is told capture started
     * and the helper starts listening.
     */
    public void startCapture(Intent data, final int width, final int height, int framerate) {
        checkNotDisposed();
        startGuardFramerate(framerate > DEFAULT_FRAMERATE ? DEFAULT_FRAMERATE : framerate);

        mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, data);

        // Let MediaProjection callback use the SurfaceTextureHelper thread.
        mediaProjection.registerCallback(mediaProjectionCallback, surfaceTextureHelper.getHandler());
        // Setting the rotation before listening means the first frame does not trigger a needless
        // rebuild in onFrame.
        mRotate = getDeviceRotate(mContext);
        TargetSize targetSize = getCurrentDisplaySize(mRotate);

        createVirtualDisplay(targetSize.width, targetSize.height);
        capturerObserver.onCapturerStarted(true);
        surfaceTextureHelper.startListening(this);
        // Audio capture here uses the projection and is built only on API 29 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mAudioRecorder = new AudioCapture(
                    1, 16000,
                    mediaProjection,
                    new JavaAudioDeviceModule.AudioRecordErrorCallback() {
                        @Override
                        public void onWebRtcAudioRecordInitError(String errorMessage) {

                        }

                        @Override
                        public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {

                        }

                        @Override
                        public void onWebRtcAudioRecordError(String errorMessage) {

                        }
                    },
                    new AudioCapture.AudioFrameListener() {
                        @Override
                        public void onDataIsRecorded(byte[] audioData) {
                            // Each recorded chunk is stamped with wall-clock milliseconds when it
                            // arrives and passed on at once.
                            long time = System.currentTimeMillis();
                            SpeechSpilVoip.sdkAudioSendData(audioData, audioData.length,
                                    1, 16, 16000, time, false);
                        }

                        @Override
                        public void onCacheBufferReady(ByteBuffer byteBuffer) {
                        }
                    }
            );
        }
    }

    private final CameraStatistics.Events events = new CameraStatistics.Events() {
        @Override
        public void onCameraFramerate(CameraStatistics camera, int framerate) {
            CameraStatistics statistics = capturedFrames;
        }

        @Override
        public void onCameraFreezed(CameraStatistics camera) {
            CameraStatistics statistics = capturedFrames;
        }
    };


    /**
     * The teardown runs on the capture thread and is waited for; afterwards the watchdog and
     * statistics are stopped on the calling thread.
     */
    public void stopCapture() {
        checkNotDisposed();
        ThreadUtils.invokeAtFrontUninterruptibly(surfaceTextureHelper.getHandler(), new Runnable() {
            @Override
            public void run() {
                if (mAudioRecorder != null) {
                    mAudioRecorder.stopRecording();
                    mAudioRecorder = null;
                }

                // Listening stops before the display is released, so no frame reaches onFrame
                // while its source goes away.
                surfaceTextureHelper.stopListening();
                capturerObserver.onCapturerStopped();
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                    virtualDisplay = null;
                }
                if (mediaProjection != null) {
                    // Unregistering before stop keeps stop from calling onStop and re-entering
                    // stopCapture.
                    mediaProjection.unregisterCallback(mediaProjectionCallback);
                    mediaProjection.stop();
                    mediaProjection = null;
                }
            }
        });
        stopGuardFramerate();
    }

}
