/*
 * Opens an Android camera through the camera2 API and streams its frames into up to three Surfaces
 * that callers register statically through setOutputSurface. startCapture starts a background
 * HandlerThread, reads the camera's characteristics and asks CameraManager to open the device.
 * CameraStateCallback.onOpened then builds a record-template request aimed at the registered
 * surfaces and creates a capture session. Once that session is configured, it installs a repeating
 * request with frame-rate, exposure, stabilization and focus settings. Failures while opening or
 * configuring go through reportError into stopInternal, which closes the session, device and
 * thread and notifies SpeechVoipVideo. The surfaces must be set before the device opens, because
 * onOpened reads them at that moment.
 */
package com.baidu.speech.spil.sdk.comm.video;

import android.Manifest;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.WindowManager;

import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Exchanger;

// Android 5.x, Camera 2 implementation:
public class VideoCapture2Android {
    /**
     * Holds a frame count together with start and end timestamps.
     */
    public static class FpsStruct {
        public int frames = 0;
        public long start = 0;
        public long end = 0;
    }

    /**
     * Receives device lifecycle events on cameraThreadHandler: a successful open builds the
     * capture session, while disconnects and errors tear everything down through stopInternal.
     */
    public class CameraStateCallback extends CameraDevice.StateCallback {
        private CameraStateCallback() {
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // captureSession is read before stopInternal clears it, so the flag records whether
            // the disconnect came before a session was configured; only the log text depends on
            // it.
            boolean bNotInited = captureSession == null;
            stopInternal();
            if (bNotInited) {
                SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "camera2 disconnected.");
            } else {
                SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "camera2 disconnected, should notify.");
            }
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            SpeechSpilVoip.onPrintLog(Log.ERROR, TAG, "camera2 onError. " + error);
            // reportError closes any session, the device and the background thread, so after an
            // error a new startCapture is needed.
            reportError(getErrorDescription(error));
        }

        /**
         * Maps a StateCallback error code to readable text, for example ERROR_CAMERA_IN_USE gives
         * "in use already"; any other code falls to the default and keeps its number.
         */
        private String getErrorDescription(int error) {
            switch (error) {
                case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE:
                    return "camera2 device has encountered a fatal error.";
                case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:
                    return "camera2 device could not be opened due to a device policy.";
                case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                    return "camera2 device is in use already.";
                case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE:
                    return "camera2 service has encountered a fatal error.";
                case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:
                    return "camera2 device could not be opened because"
                            + " there are too many other open camera2 devices.";
                default:
                    return "Unknown camera2 error: " + error;
            }
        }

        @Override
        public void onOpened(CameraDevice cameraDevice) {
            SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "camera2 onOpened.");
            // Stored before the session is built so that stopInternal can still close the device
            // if session creation fails below.
            VideoCapture2Android.this.cameraDevice = cameraDevice;
            try {
                List<Surface> outputSurfaceList = new ArrayList<Surface>();
                // The same builder is captured by the session callback and finished in
                // onConfigured, so the template chosen here also governs the repeating request.
                CaptureRequest.Builder cameraCaptureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                // The main surface is mandatory; this exception is caught at the bottom of
                // onOpened and reported as a session failure, which closes the device.
                if (eglInputSurface == null) {
                    throw new NullPointerException("output surface is null");
                }
                // Each surface goes both into the session's output list and into the request's
                // targets, because a request may only target surfaces the session was configured
                // with.
                outputSurfaceList.add(eglInputSurface);
                cameraCaptureRequestBuilder.addTarget(eglInputSurface);
                SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "Camera2 onOpened eglInputSurface valid:" +
                        eglInputSurface.isValid() +
                        " info:" + eglInputSurface.toString());

                // The two optional surfaces are added only when set, so the session gets one to
                // three outputs; with all three registered the log below shows size 3.
                if (dataReaderSurface != null) {
                    outputSurfaceList.add(dataReaderSurface);
                    cameraCaptureRequestBuilder.addTarget(dataReaderSurface);
                }
                if (rawCamSurface != null) {
                    outputSurfaceList.add(rawCamSurface);
                    cameraCaptureRequestBuilder.addTarget(rawCamSurface);
                }
                // Session creation is asynchronous and its callbacks run on cameraThreadHandler,
                // the same thread as the device callbacks.
                cameraDevice.createCaptureSession(outputSurfaceList,
                        new CameraCaptureSession.StateCallback() {
                            @Override
                            public void onConfigureFailed(
                                    CameraCaptureSession session) {
                                // The failed session is closed here, and reportError then closes
                                // the device and quits the thread.
                                session.close();
                                reportError("Failed to configure capture session.");
                            }

                            @Override
                            public void onConfigured(
                                    CameraCaptureSession session) {
                                SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "camera2 capture session onConfigured.");
                                // Setting captureSession here is what onDisconnected and
                                // stopInternal test to tell a configured camera from one that only
                                // opened.
                                captureSession = session;
                                try {
                                    /*
                                     * The viable options for video capture requests are:
                                     * TEMPLATE_PREVIEW: High frame rate is given
                                     * priority over the highest-quality post-processing.
                                     * TEMPLATE_RECORD: Stable frame rate is used, and post-processing is set for recording quality.
                                     */
                                    // Capture template is the same as used to open the camera.

                                    // Auto-exposure frame rate range: 15 fps up to the requested maximum.
                                    android.util.Range<Integer> fpsRange = new android.util.Range<>(15, iFramerate);
                                    // iFramerate comes from max_mfps in startCapture; a value
                                    // below 15, for example 10, makes the Range constructor above
                                    // throw IllegalArgumentException, which the catch below
                                    // reports as a start failure.
                                    cameraCaptureRequestBuilder.set(
                                            CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                                            fpsRange);
                                    // Auto-exposure is switched on and unlocked so exposure keeps
                                    // adapting within the frame-rate range set just above.
                                    cameraCaptureRequestBuilder.set(
                                            CaptureRequest.CONTROL_AE_MODE,
                                            CaptureRequest.CONTROL_AE_MODE_ON);
                                    cameraCaptureRequestBuilder.set(
                                            CaptureRequest.CONTROL_AE_LOCK, false);
                                    // Stabilization and focus are read from cameraCharacteristics
                                    // and must be set before build(), since the built request is
                                    // immutable.
                                    chooseStabilizationMode(cameraCaptureRequestBuilder);
                                    chooseFocusMode(cameraCaptureRequestBuilder);
                                    // The repeating request keeps frames flowing into every target
                                    // until the session is closed; per-frame failures are only
                                    // logged by CameraCaptureCallback.
                                    session.setRepeatingRequest(
                                            cameraCaptureRequestBuilder.build(),
                                            new CameraCaptureCallback(),
                                            cameraThreadHandler);
                                } catch (Exception e) {
                                    // Any exception while building or submitting the request
                                    // closes everything, and the return skips the success log.
                                    reportError("Failed to start capture request. " + e);
                                    return;
                                }
                                SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "camera2 device successfully started.");
                            }

                            // Prefers optical stabilization and falls back to video stabilization;
                            // whichever mode is chosen, the other is set to OFF, so at most one is
                            // requested.
                            private void chooseStabilizationMode(CaptureRequest.Builder captureRequestBuilder) {
                                int[] availableOpticalStabilization =
                                        cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
                                // A null optical-mode list is skipped and control falls through to
                                // the video-stabilization check.
                                if (availableOpticalStabilization != null) {
                                    for (int mode : availableOpticalStabilization) {
                                        if (mode == CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON) {
                                            captureRequestBuilder.set(
                                                    CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                                                    CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
                                            captureRequestBuilder.set(
                                                    CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                                                    CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
                                            SpeechSpilVoip.onPrintLog(Log.INFO, TAG,
                                                    "camera2 Using optical stabilization.");
                                            return;
                                        }
                                    }
                                }
                                // If no optical mode is available, try software.
                                int[] availableVideoStabilization =
                                        cameraCharacteristics.get(
                                                CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
                                // When neither ON mode is listed, the template's stabilization
                                // settings stay untouched and only the log line below is written.
                                for (int mode : availableVideoStabilization) {
                                    if (mode == CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON) {
                                        captureRequestBuilder.set(
                                                CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                                                CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
                                        captureRequestBuilder.set(
                                                CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                                                CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
                                        SpeechSpilVoip.onPrintLog(Log.INFO, TAG,
                                                "camera2 Using video stabilization.");
                                        return;
                                    }
                                }
                                SpeechSpilVoip.onPrintLog(Log.INFO, TAG,
                                        "camera2 Stabilization not available.");
                            }

                            // Picks continuous video auto-focus when the camera lists it;
                            // otherwise the template's focus mode stays as it is.
                            private void chooseFocusMode(CaptureRequest.Builder captureRequestBuilder) {
                                int[] availableFocusModes =
                                        cameraCharacteristics.get(
                                                CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
                                for (int mode : availableFocusModes) {
                                    if (mode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO) {
                                        captureRequestBuilder.set(
                                                CaptureRequest.CONTROL_AF_MODE,
                                                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                                        SpeechSpilVoip.onPrintLog(Log.INFO, TAG,
                                                "camera2 Using continuous video auto-focus.");
                                        return;
                                    }
                                }
                                SpeechSpilVoip.onPrintLog(Log.INFO, TAG,
                                        "camera2 Auto-focus is not available.");
                            }
                        },
                        cameraThreadHandler);
                // Logged as soon as createCaptureSession returns, which is before onConfigured
                // runs on the camera thread.
                SpeechSpilVoip.onPrintLog(Log.INFO, TAG,
                        "camera2 onOpened, createCaptureSession and output surface size:" + outputSurfaceList.size());
            } catch (Exception e) {
                // Catches CameraAccessException from the device calls as well as the
                // NullPointerException thrown above for a missing main surface.
                reportError("Failed to create capture session. " + e);
                return;
            }
        }

        @Override
        public void onClosed(CameraDevice camera) {
            SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "camera2 device closed.");
        }
    }

    /**
     * Static capture callback that only logs failed frames with their reason; it does not stop
     * capture.
     */
    public static class CameraCaptureCallback extends
            CameraCaptureSession.CaptureCallback {
        private CameraCaptureCallback() {
        }

        @Override
        public void onCaptureFailed(
                CameraCaptureSession session, CaptureRequest request,
                CaptureFailure failure) {
            SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "camera2 Capture failed: "
                    + failure.getReason());
        }
    }

    private final static String TAG = "VideoCapture2Android";
    /**
     * Upper bound of the auto-exposure frame-rate range, set from max_mfps in each startCapture
     * call.
     */
    private int iFramerate = 0;

    private final Context applicationContext;
    // Native callback context variable.
    private final long native_capturer;

    /**
     * Set once in the constructor from the parsed id string and used for every characteristics
     * lookup and open.
     */
    private String cameraId;

    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    /**
     * Created lazily by startCapture and nulled by stopInternal, so a capture after a stop gets a
     * fresh thread and handler.
     */
    private HandlerThread mBackgroundThread;
    private Handler cameraThreadHandler;

    /**
     * Filled by startCapture and read by openCamera and the session callbacks, so it must be set
     * before openCamera runs.
     */
    private CameraCharacteristics cameraCharacteristics;

    // Camera manager used to control camera in camera2 API.
    private CameraManager cameraManager;

    /**
     * Static, so the surfaces are shared by every instance and persist across captures until
     * setOutputSurface replaces them.
     */
    static private Surface eglInputSurface = null;
    static private Surface dataReaderSurface = null;
    static private Surface rawCamSurface = null;

    /**
     * Closes in order: session, then device, then the background thread. The null checks make
     * repeated calls harmless, but onCameraClosed is still sent on every call, even when nothing
     * was open.
     */
    private synchronized void stopInternal() {
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "Stop camera2 internal");
        if (null != captureSession) {
            captureSession.close();
            captureSession = null;
            SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "Stop camera2 internal, session close");
        }
        if (null != cameraDevice) {
            cameraDevice.close();
            cameraDevice = null;
            SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "Stop camera2 internal,device close");
        }
        if (null != mBackgroundThread) {
            mBackgroundThread.quit();
            mBackgroundThread = null;
        }

        SpeechVoipVideo.onCameraClosed();

        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "camera2 Stop done");
    }

    /**
     * Used by every failure path that should release the camera; it logs at error level and then
     * runs the full teardown.
     */
    private void reportError(String error) {
        SpeechSpilVoip.onPrintLog(Log.ERROR, TAG, "Error: " + error);
        stopInternal();
    }

    /**
     * Parses the camera id from a descriptor string. For example, "Camera 0, Facing back" keeps
     * the first comma entry "Camera 0" and takes its second space token "0". An empty id, or an
     * entry without a space such as "abc", keeps the default "1".
     */
    public VideoCapture2Android(String id, long native_capturer) {
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "----------VideoCaptureAndroid");
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "Create new camera2 session on camera " + id);

        // The camera id is the second space-separated token of the first comma-separated entry.
        String tmp = "1";
        if (!TextUtils.isEmpty(id) && id.split(",").length >= 1) {
            String[] str = id.split(",")[0].split(" ");
            if (str.length > 1) {
                tmp = str[1];
            }
        }

        // set camera id
        this.cameraId = tmp;

        this.native_capturer = native_capturer;
        // The application context comes from native code and is later used for both CameraManager
        // and WindowManager lookups.
        this.applicationContext = GetContext();
        // Obtain handle to CameraManager that enumerates camera
        this.cameraManager =
                (CameraManager) this.applicationContext.getSystemService(
                        Context.CAMERA_SERVICE);
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "camera id: " + this.cameraId);
    }

    /**
     * Hands a value to the thread waiting on the same Exchanger and returns that thread's value,
     * turning an interruption into an unchecked RuntimeException.
     */
    private static <T> T exchange(Exchanger<T> exchanger, T value) {
        try {
            return exchanger.exchange(value);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Logs the permission name and returns true for every input.
     */
    public boolean checkSelfPermission(String perm) {
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "checkSelfPermission " + perm + " ");
        return true;
    }

    /**
     * Converts the display's rotation constant to degrees, for example ROTATION_270 gives 270;
     * without a context, or for an unknown constant, it returns 0.
     */
    private int getDeviceOrientation() {
        if (this.applicationContext == null) {
            return 0;
        }

        WindowManager wm = (WindowManager) this.applicationContext.getSystemService(
                Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_0:
            default:
                return 0;
        }
    }

    /**
     * Issues the asynchronous open request and then logs the camera's JPEG output sizes; session
     * setup continues later in CameraStateCallback.onOpened on the camera thread.
     */
    private synchronized void openCamera() {
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "Opening camera2 " + cameraId);
        try {
            boolean cameraValid = checkSelfPermission(Manifest.permission.CAMERA);
            if (!cameraValid) {
                SpeechSpilVoip.onPrintLog(Log.ERROR, TAG, "has no camera permission, open error.");
                return;
            }

            // Returns right away; the callback fires on cameraThreadHandler, which startCapture
            // created before calling here.
            cameraManager.openCamera(cameraId, new CameraStateCallback(), cameraThreadHandler);
            StreamConfigurationMap map =
                    cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            List<android.util.Size> supportVideoSizeList = Arrays.asList(map.getOutputSizes(ImageFormat.JPEG));
            for (android.util.Size size : supportVideoSizeList) {
                SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "camera ability size: " + size
                        .getWidth() + "x" + size.getHeight());
            }
            // The comparator looks only at width, so sizes of equal width, such as 1920x1080 and
            // 1920x1440, count as equal and height decides nothing.
            android.util.Size largestSupportSize = Collections.max(supportVideoSizeList, new Comparator<android.util.Size>() {
                @Override
                public int compare(android.util.Size lhs, android.util.Size rhs) {
                    if (lhs.getWidth() > rhs.getWidth()) {
                        return 1;
                    } else if (lhs.getWidth() < rhs.getWidth()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

            SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "camera largest size: " + largestSupportSize.getWidth() + "x" + largestSupportSize.getHeight());

        } catch (CameraAccessException e) {
            // Access failures release the camera and notify through stopInternal; the size listing
            // is skipped.
            reportError("Failed to open camera2: " + e);
            return;
        }
    }

    /**
     * Two-surface form that leaves the raw camera surface unset.
     */
    public static void setOutputSurface(Surface eglSurface, Surface eglSurface2) {
        VideoCapture2Android.setOutputSurface(eglSurface, eglSurface2, null);
    }

    /**
     * Replaces all three surfaces, even with null, and must run before the device opens, because
     * onOpened reads them then.
     */
    public static void setOutputSurface(Surface eglSurface, Surface eglSurface2,
                                        Surface eglSurface3) {
        VideoCapture2Android.dataReaderSurface = eglSurface2;
        VideoCapture2Android.eglInputSurface = eglSurface;
        VideoCapture2Android.rawCamSurface = eglSurface3;
    }

    /**
     * Of the four arguments, only max_mfps is used: it sets the auto-exposure upper bound. The
     * method returns true once the open request is issued, and open errors arrive later through
     * the callbacks.
     */
    private synchronized boolean startCapture(
            final int width, final int height,
            final int min_mfps, final int max_mfps) {
        // The thread is created only when none exists, so repeated starts without a stop reuse the
        // same handler.
        if (mBackgroundThread == null) {
            mBackgroundThread = new HandlerThread("Camera2Background", Process.THREAD_PRIORITY_URGENT_DISPLAY);
            mBackgroundThread.start();
            cameraThreadHandler = new Handler(mBackgroundThread.getLooper());
        }

        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "start camera2 entry");

        iFramerate = max_mfps;

        // When the characteristics cannot be read, the method returns false before opening, and
        // the thread started above stays until a later stopCapture quits it.
        try {
            cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException | IllegalArgumentException e) {
            SpeechSpilVoip.onPrintLog(Log.ERROR, TAG, "camera error:" + e.getMessage());
            return false;
        }

        // Facing is computed only for the log line at the end of the method.
        boolean isFacingFront =
                cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT;

        openCamera();

        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "start camera2 complete, facing front:" + isFacingFront);
        return true;
    }

    /**
     * Always returns true; teardown is the same stopInternal used by the error paths.
     */
    public synchronized boolean stopCapture() {
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "stopCapture");
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "Stop camera2 capture on camera2 " + cameraId);

        stopInternal();

        return true;
    }

    private synchronized void setPreviewRotation(final int rotationMode) {
    }

    private native void ProvideCameraFrame(byte[] data, int length, int rotation, long timeStamp, long capturer);

    /**
     * Supplies the application context used by the constructor.
     */
    private static native Context GetContext();
}
