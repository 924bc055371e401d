/*
 * Drives a Camera2 device for a scanning preview: it picks a camera by facing or by index, opens
 * it on a private background HandlerThread, and streams preview frames into an ImageReader whose
 * listener draws them and signals a decoder. setPreviewDisplay connects and opens the camera, and
 * when onOpened fires while previewing is false a capture session is built and a repeating preview
 * request started. A one-permit semaphore, cameraOpenLock, is taken before each open or session
 * start and given back on the success, failure and teardown paths, so closing through isCacheEmpty
 * waits for any setup in flight. configureCamera tears down the session and reader, stopPreview
 * builds them again, and releaseCamera closes everything.
 */
package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import app.scan.camera.CameraConfigUtils;
import app.scan.camera.CameraScanBase;

import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class Camera2Preview extends CameraScanBase {
    public static final String TAG = "b";

    /**
     * Image format passed to ImageReader.newInstance and checked again by PreviewFrameListener
     * before a frame is converted.
     */
    public static final int FORMAT_YUV420 = 35;
    /**
     * No facing preference: the first camera found is used.
     */
    public static final int FACING_NONE = -1;
    /**
     * These values lie outside the usual range of camera indexes, so initializeCamera can tell a
     * facing request from a plain index.
     */
    public static final int FACING_BACK = 99;
    public static final int FACING_FRONT = 98;

    /**
     * Rebuilt for every capture session and null until the first one is created, which
     * requestPreviewFrame checks.
     */
    public PreviewFrameListener frameListener;

    /**
     * One permit, held from openCamera until the device fails or a session attempt ends, and from
     * stopPreview's tryAcquire until that session attempt ends.
     */
    public final Semaphore cameraOpenLock = new Semaphore(1);
    /**
     * Volatile because the device callbacks write it on the background thread while synchronized
     * methods and the session callback read it; null means no open device.
     */
    public volatile CameraDevice cameraDevice;
    public ImageReader imageReader;
    public CameraCaptureSession captureSession;
    public final Camera2ConfigurationManager configManager;
    public String cameraId;
    public CaptureRequest.Builder captureRequestBuilder;
    public SurfaceHolder surfaceHolder;
    public Bitmap previewBitmap;

    /**
     * Thread and handler on which openCamera delivers device callbacks and the ImageReader
     * delivers frames; each connectCamera recreates them.
     */
    public HandlerThread backgroundThread;
    public Handler backgroundHandler;

    public final CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onDisconnected(CameraDevice camera) {
            // Closing, clearing and returning the permit taken before openCamera lets a later
            // close or open proceed instead of blocking on it.
            camera.close();
            cameraDevice = null;
            cameraOpenLock.release();
        }

        @Override
        public void onError(CameraDevice device, int error) {
            device.close();
            cameraDevice = null;
            cameraOpenLock.release();
        }

        @Override
        public void onOpened(CameraDevice device) {
            // The permit taken for openCamera stays held into createCameraPreviewSession2, which
            // returns it on each of its exit paths.
            cameraDevice = device;
            // compareAndSet(false, false) only tests that previewing is false and leaves it
            // unchanged.
            if (previewing.compareAndSet(false, false)) {
                createCameraPreviewSession2();
            }
        }

        @Override
        public void onClosed(@NonNull CameraDevice device) {
            // Frees the reader once the device has fully closed; isCacheEmpty may already have
            // done so, hence the null check.
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
            super.onClosed(device);
        }
    };

    public Camera2Preview(Context context) {
        super(context);
        configManager = new Camera2ConfigurationManager(context);
    }

    /**
     * Returns true once openCamera has been issued, not once the device is open; the device
     * arrives later through deviceStateCallback on backgroundHandler. Failures, including a lock
     * timeout, are logged and turned into false.
     */
    public final boolean initializeCamera() {
        LogUtil.i(TAG, "initializeCamera");
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] cameraList = cameraManager.getCameraIdList();
            if (cameraList.length == 0) {
                LogUtil.e(TAG, "Error: camera isn't detected.");
                return false;
            }
            // A facing request takes the first camera whose LENS_FACING matches; other values go
            // to the index branch below.
            if (requestedCameraId != FACING_NONE) {
                //try to detect camera by facing
                for (String idx : cameraList) {
                    CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(idx);
                    // LENS_FACING is unboxed for the comparison, so a camera that reports none
                    // throws and ends in the generic catch, returning false.
                    if ((requestedCameraId == FACING_BACK &&
                            cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK)
                            || (requestedCameraId == FACING_FRONT &&
                            cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT)) {
                        cameraId = idx;
                        break;
                    }
                }
            } else {
                cameraId = cameraList[0];
            }
            // cameraId is only ever assigned, never cleared, so a value left from an earlier call
            // also takes this branch.
            if (cameraId != null) {
                LogUtil.i(TAG, "Opening camera: " + cameraId);
                // Waits up to 2.5 s for an earlier open or session setup to return the permit; the
                // timeout exception is caught below and yields false.
                if (!cameraOpenLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    throw new RuntimeException("Time out waiting to lock camera opening.");
                }
                try {
                    cameraManager.openCamera(cameraId, deviceStateCallback, backgroundHandler);
                } catch (CameraAccessException | RuntimeException e) {
                    // openCamera threw, so no device callback will return the permit; it is
                    // released here before the catch below logs the failure.
                    cameraOpenLock.release();
                    throw e;
                }
            } else {
                LogUtil.i(TAG, "Trying to open camera with the value (" + requestedCameraId + ")");
                // Example: FACING_BACK (99) with two cameras and no back lens gives 99 >= 2, so
                // CAMERA_DISCONNECTED is thrown and the method returns false; a plain index such
                // as 1 selects cameraList[1].
                if (requestedCameraId >= cameraList.length) {
                    throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED);
                }
                cameraId = cameraList[requestedCameraId];
                if (!cameraOpenLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    throw new RuntimeException("Time out waiting to lock camera opening.");
                }
                try {
                    cameraManager.openCamera(cameraId, deviceStateCallback, backgroundHandler);
                } catch (CameraAccessException | RuntimeException e) {
                    cameraOpenLock.release();
                    throw e;
                }
            }
            return true;
        } catch (CameraAccessException ex) {
            LogUtil.e(TAG, "OpenCamera - Camera Access Exception", ex);
        } catch (java.lang.IllegalArgumentException ex) {
            LogUtil.e(TAG, "OpenCamera - Illegal Argument Exception", ex);
        } catch (SecurityException ex) {
            LogUtil.e(TAG, "OpenCamera - Security Exception", ex);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return false;
    }

    /**
     * Selects the camera to open: {@link #FACING_BACK}, {@link #FACING_FRONT},
     * {@link #FACING_NONE} for the first camera, or else a camera index.
     *
     * @param cameraId camera to use
     */
    public synchronized void setCameraFacing(int cameraId) {
        // manualFramingEnabled is set by the first successful setPreviewDisplay, so the camera
        // must be chosen before that call.
        if (manualFramingEnabled.get()) {
            throw new IllegalStateException();
        }
        this.requestedCameraId = cameraId;
    }

    /**
     * Stopping any earlier thread first keeps repeated connects from leaving an old looper
     * running; the new handler is the one openCamera and the ImageReader receive.
     */
    public final void startBackgroundThread() {
        LogUtil.i(TAG, "startBackgroundThread");
        stopBackgroundThread();
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    public final void stopBackgroundThread() {
        LogUtil.i(TAG, "stopBackgroundThread");
        if (backgroundThread == null) {
            return;
        }
        // quitSafely lets queued callbacks finish before join waits for the thread to end; if the
        // join is interrupted, the old thread and handler stay in the fields.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "stopBackgroundThread", e);
        }
    }

    @Override
    public synchronized void releaseCamera() {
        // Nothing is torn down when no device is open; otherwise isCacheEmpty closes the session,
        // device, background thread and reader before the framing rects are reset.
        if (cameraDevice != null) {
            isCacheEmpty();
            resetFramingRects();
        }
        LogUtil.d(TAG, "closeDriver");
    }

    @Override
    public Point clearUnreadCounts() {
        // Computed once from the chosen cameraId and then cached; on failure null is returned and
        // the cache stays empty, so the next call tries again.
        if (cameraResolution == null) {
            CameraManager cphoneManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                cameraResolution = CameraConfigUtils.findCameraResolution(cphoneManager, cameraId, getScreenResolution());
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                return null;
            }
        }
        return cameraResolution;
    }

    @Override
    public synchronized void getSpecialConversations() {
    }

    @Override
    public synchronized void setTorch(boolean newSetting) {
    }

    @Override
    public boolean isTorchOn() {
        return this.cameraDevice != null;
    }

    @Override
    public synchronized void setInvertColor(boolean newSetting) {
    }

    @Override
    public synchronized void focusAtPoint(float clientX, float clientY, int realScreenWidth, int realScreenHeight) {
    }

    @Override
    public synchronized void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        // The holder is stored before connecting because createCameraPreviewSession2, started from
        // onOpened, reads it through getSurfaceHolder.
        surfaceHolder = holder;
        if (!connectCamera()) {
            throw new IOException("Camera.open() failed to return object from driver");
        }
        // Only the first call after construction takes this branch: it sets the flag, gives
        // configManager the chosen camera and sizes the preview bitmap from the resulting preview
        // size.
        if (manualFramingEnabled.compareAndSet(false, false)) {
            manualFramingEnabled.set(true);
            configManager.setCameraId(cameraId);
            allocatePreviewBitmap();
        }
    }

    @Override
    public synchronized void requestPreviewFrame(Handler handler) {
        // The handler is handed over only while a session is previewing; from then on the listener
        // posts one decode message per frame to it.
        if (cameraDevice != null && frameListener != null && previewing.get()) {
            frameListener.setHandler(handler);
        }
        LogUtil.d(TAG, "requestPreviewFrame");
    }

    @Override
    public synchronized void stopPreview() {
        // Restarts the preview only when a device is open, nothing is previewing and no open or
        // setup holds the permit; tryAcquire does not wait, so a call made during setup does
        // nothing.
        if (cameraDevice != null && previewing.compareAndSet(false, false)
                && cameraOpenLock.tryAcquire()) {
            createCameraPreviewSession2();
            // previewing is set before the asynchronous session configuration finishes, which
            // keeps onOpened and later calls from starting a second session.
            previewing.set(true);
        }
    }

    @Override
    public synchronized void configureCamera() {
        if (cameraDevice != null && previewing.get()) {
            try {
                // Clearing captureSession lets the next createCameraPreviewSession2 pass its
                // already-started check; the finally closes the reader even if closing the session
                // throws.
                if (captureSession != null) {
                    captureSession.close();
                    captureSession = null;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            } finally {
                if (imageReader != null) {
                    imageReader.close();
                    imageReader = null;
                }
            }
            previewing.set(false);
        }
        LogUtil.d(TAG, "stopPreview");
    }

    /**
     * Picks the supported size inside the bounds with the smallest total slack; ties keep the
     * earlier size, and null is returned when none fits. Example: bounds 1920x1080 with 1280x720
     * (slack 1000), 1920x1080 (slack 0) and 2560x1440 (too big) selects 1920x1080.
     */
    public Camera.Size findBestPreviewSize(Camera.Parameters parameters,
                                           int maxWidth, int maxHeight) {
        Camera.Size selectedSize = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width <= maxWidth && size.height <= maxHeight &&
                    (selectedSize == null ||
                            (maxWidth - size.width + maxHeight - size.height <
                                    (maxWidth - selectedSize.width + maxHeight - selectedSize.height)))) {
                selectedSize = size;
            }
        }
        return selectedSize;
    }

    /**
     * The frame listener reuses this one ARGB_8888 bitmap for every frame; with no preview size
     * yet, the previous bitmap is kept.
     */
    public final void allocatePreviewBitmap() {
        Point previewSize = configManager.getPreviewSize();
        if (previewSize == null) {
            return;
        }
        previewBitmap = Bitmap.createBitmap(previewSize.x, previewSize.y, Bitmap.Config.ARGB_8888);
    }

    public final boolean connectCamera() {
        try {
            // A fresh background thread has to exist before initializeCamera, since openCamera is
            // given backgroundHandler.
            startBackgroundThread();
            // Returns false when initializeCamera fails or an exception escapes.
            if (!initializeCamera()) {
                return false;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "connectCamera:", e);
            return false;
        }
        return true;
    }

    /**
     * Runs with cameraOpenLock held and returns the permit on each early exit, in onConfigured, in
     * onConfigureFailed and on CameraAccessException, so every caller must have taken the permit
     * first.
     */
    public void createCameraPreviewSession2() {
        Point previewSize = configManager.getPreviewSize();
        if (previewSize == null) {
            cameraOpenLock.release();
            return;
        }

        final int imageWidth = previewSize.x;
        final int imageHeight = previewSize.y;
        LogUtil.i(TAG, "createCameraPreviewSession(" + imageWidth + "x" + imageHeight + ")");
        if (imageWidth < 0 || imageHeight < 0) {
            cameraOpenLock.release();
            return;
        }
        try {
            if (cameraDevice == null) {
                cameraOpenLock.release();
                LogUtil.e(TAG, "createCameraPreviewSession: camera isn't opened");
                return;
            }
            if (captureSession != null) {
                cameraOpenLock.release();
                LogUtil.e(TAG, "createCameraPreviewSession: mCaptureSession is already started");
                return;
            }

            // Room for two images; the listener closes each frame it acquires so the reader can
            // keep delivering new ones.
            imageReader = ImageReader.newInstance(imageWidth, imageHeight, FORMAT_YUV420, 2 /*maxImages*/);

            // A new listener per session captures the current holder, bitmap and display
            // resolution; it has no decode handler until requestPreviewFrame supplies one.
            frameListener = new PreviewFrameListener(getSurfaceHolder(), previewBitmap, configManager.getDisplayResolution());
            imageReader.setOnImageAvailableListener(frameListener, backgroundHandler);

            final Surface surface = imageReader.getSurface();
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

            // set up Surface as the camera preview
            captureRequestBuilder.addTarget(surface);

            // The reader surface is the only output, so frames reach the screen only when the
            // listener draws them; a null handler makes the session callbacks use the calling
            // thread's looper.
            cameraDevice.createCaptureSession(Arrays.asList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                    LogUtil.i(TAG, "createCaptureSession::onConfigured");
                    // The device may have been closed while the session was configuring;
                    // isCacheEmpty clears cameraDevice first so this check sees it.
                    if (cameraDevice == null) {
                        cameraOpenLock.release();
                        return;
                    }
                    // when the session is ready, we start displaying the
                    // preview.
                    captureSession = cameraCaptureSession;
                    try {
                        // Auto focus should be continuous for preview.
                        captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        // Flash is automatically enabled when necessary.
                        captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                                CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                        captureRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, 90);

                        // Finally, we start displaying the camera preview.
                        captureSession.setRepeatingRequest(captureRequestBuilder.build(), null, backgroundHandler);
                        LogUtil.i(TAG, "CameraPreviewSession has been started");
                    } catch (Exception e) {
                        LogUtil.e(TAG, "createCaptureSession failed", e);
                    }
                    // previewing is set and the permit returned even when starting the repeating
                    // request threw.
                    previewing.set(true);
                    cameraOpenLock.release();
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                    cameraOpenLock.release();
                    LogUtil.e(TAG, "createCameraPreviewSession failed");
                }
            }, null);
        } catch (CameraAccessException e) {
            cameraOpenLock.release();
            LogUtil.e(TAG, "createCameraPreviewSession", e);
        }
    }

    public final SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    /**
     * The blocking acquire waits until any open or session setup returns the permit, so teardown
     * does not overlap it. cameraDevice is cleared before closing so a late onConfigured sees no
     * device, and the session is closed before the device.
     */
    public final void isCacheEmpty() {
        LogUtil.i(TAG, "close camera");
        try {
            cameraOpenLock.acquire();
            CameraDevice tempCamera = cameraDevice;
            cameraDevice = null;
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }
            if (tempCamera != null) {
                tempCamera.close();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            // The background thread is stopped, the reader closed and the permit returned whether
            // or not closing threw.
            stopBackgroundThread();
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
            cameraOpenLock.release();
        }
        LogUtil.i(TAG, "camera closed!");
    }
}
