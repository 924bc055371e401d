/*
 * Connects a native capturer handle to an Android camera. startCapture builds a
 * SurfaceTextureHelper, optionally with an image filter adaptor created by class name, then picks
 * Camera1 or Camera2 from a static flag and starts capturing. Each captured frame passes through a
 * FrameDroper rate cap, and frames that are kept go to native code through ProvideVideoFrame2.
 * stopCapture stops the capturer and disposes both the capturer and the helper, so it expects
 * mCapture to have been set by a successful startCapture. The camera event callbacks only write to
 * the log.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import org.webrtc.Logging;
import org.webrtc.camera.Camera1Capturer;
import org.webrtc.camera.Camera1Enumerator;
import org.webrtc.camera.Camera2Capturer;
import org.webrtc.camera.CameraCapturer;
import org.webrtc.camera.CameraVideoCapturer;
import org.webrtc.camera.CapturerObserver;
import org.webrtc.camera.BaseRequest;
import org.webrtc.camerafilter.CameraFilterManager;
import org.webrtc.camerafilter.IImageFilterAdaptor;
import org.webrtc.video.FrameDroper;
import org.webrtc.video.SurfaceTextureHelper;
import org.webrtc.video.frame.VideoFrame;
import org.webrtc.video.gles.EglBase;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class VideoCapture2Android implements CameraVideoCapturer.CameraEventsHandler {
    private Context mContext;
    /**
     * Opaque handle that is passed back unchanged with every forwarded frame.
     */
    private long native_capturer;
    private CameraCapturer mCapture;
    /**
     * Shared by all instances and read only inside initCamera, so a change through setUseCamera2
     * takes effect at the next startCapture, not on a running capture.
     */
    private static boolean sUseCamera2 = true;
    /**
     * Camera2 uses this string directly as the camera id, while Camera1 parses it as an integer
     * index into the enumerated device names.
     */
    private String camera2DevId;
    public int mCaptureWidth;
    public int mCaptureHeight;
    private static final String TAG = "VideoCapture2Android";
    public int min_mfps;
    public int max_mfps;
    private EglBase.Context mSharedContext;

    private FrameDroper mCaptureDroper;
    private SurfaceTextureHelper mSurfaceTextureHelper;

    /**
     * Cap handed to dropFrame for every frame; startCapture resets it to 31.
     */
    private int mMaxCaptureFrameRate = 30;
    /**
     * Rate requested from the camera; startCapture sets it to 30, and min_mfps and max_mfps are
     * only recorded.
     */
    public int mTargetFrameRate = 15;

    public VideoCapture2Android(String deviceId, long native_capturer, EglBase.Context shared_context) {
        this.camera2DevId = deviceId;
        this.native_capturer = native_capturer;
        // The Context comes from native code rather than from a constructor argument.
        this.mContext = GetContext2();
        this.mSharedContext = shared_context;
        mCaptureDroper = new FrameDroper();
    }

    /**
     * The null checks let this run after an initCamera that failed before mCapture was assigned.
     * The capturer is disposed before the helper it was initialized with.
     */
    private void DeinitCamera() {
        if(mCapture != null){
            mCapture.dispose();
            mCapture = null;
        }

        if (mSurfaceTextureHelper != null){
            mSurfaceTextureHelper.dispose();
            mSurfaceTextureHelper = null;
        }

        // Clears the filter adaptor registration made in initSurfaceTextureHelper.
        CameraFilterManager.getInstance().internalCallbackFilterAdaptortoFilterPlugin(null);
    }

    private boolean initCamera(){
        // The helper is created first because mCapture.initialize needs it; on an early false
        // return, the caller's DeinitCamera disposes it.
        initSurfaceTextureHelper();

        Logging.log(Logging.Severity.LS_INFO, TAG, "initCamera useCamera2=" + sUseCamera2);
        if (!sUseCamera2) {
            int iCameraId = 0;
            try {
                iCameraId = Integer.parseInt(camera2DevId);
            }catch (Exception e){
                Logging.e(TAG, "initCamera illegal deviceId=" + camera2DevId);
                return false;
            }
            String[] deviceNames = (new Camera1Enumerator(true)).getDeviceNames();
            // Example: with two enumerated cameras and id "2", 2 < 3 holds, so no capturer is
            // created.
            if(deviceNames.length < iCameraId + 1) {
                return false;
            }else{
                mCapture = new Camera1Capturer(deviceNames[iCameraId], this, true);
            }
        }else {
            mCapture = new Camera2Capturer(mContext, camera2DevId, this);
        }

        mCapture.initialize(mSurfaceTextureHelper, mContext, new CapturerObserver() {
            @Override
            public void onFrameCaptured(VideoFrame videoFrame) {
                // Frames for which dropFrame returns true are discarded; every other frame goes to
                // native code together with its handle.
                if (!mCaptureDroper.dropFrame(mMaxCaptureFrameRate)) {
                    ProvideVideoFrame2(native_capturer, videoFrame);
                }
            }

            @Override
            public void onCapturerStarted(boolean success) {
                Logging.i(TAG, "onCapturerStarted .....");
            }

            @Override
            public void onCapturerStopped() {
                Logging.i(TAG, "onCapturerStopped .....");

            }
        });
        return true;
    }

    private void initSurfaceTextureHelper() {
        // A new helper is created on each start, bound to the shared EGL context.
        mSurfaceTextureHelper = SurfaceTextureHelper.createWithUseUnixtimestamp("Camera2TextureHelper", mSharedContext);
        if (CameraFilterManager.getInstance().internalGetFilterEnable()) {
            IImageFilterAdaptor imageFilterAdaptor = null;
            try {
                String clsName = CameraFilterManager.getInstance().internalGetFilteAdaptorClassName();
                // The adaptor class needs an accessible no-arg constructor; if the lookup or
                // construction fails, the error is logged and capture continues without a filter.
                imageFilterAdaptor = (IImageFilterAdaptor) Class.forName(clsName).newInstance();
                CameraFilterManager.getInstance().internalCallbackFilterAdaptortoFilterPlugin(imageFilterAdaptor);
                Logging.i(TAG, "create filter plugin clsName=" + clsName);
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
                Logging.log(Logging.Severity.LS_ERROR, TAG, "create ar error " + e.getMessage());
                imageFilterAdaptor = null;
            }

            if (imageFilterAdaptor != null) {
                Logging.log(Logging.Severity.LS_INFO, TAG, "initSurfaceTextureHelper init filter start");
                // The third argument is true only when the device id is exactly "1"; the fourth
                // passes the current Camera1/Camera2 choice.
                mSurfaceTextureHelper.initWithFilter(mContext, imageFilterAdaptor, "1".equals(camera2DevId), sUseCamera2);
            }
        } else {
            Logging.log(Logging.Severity.LS_INFO, TAG, "initSurfaceTextureHelper without ar");
        }
        mSurfaceTextureHelper.setHelperStaticListener(new SurfaceTextureHelper.HelperStaticListener() {
            @Override
            public void onFrameStaticOut(int totleFrame, int totleFrameRate, int avaliableFrame, int avaliableFrameRate) {
                Logging.i(TAG, "onFrameStaticOut totleFrame=" + totleFrame + " totleFrameRate=" + totleFrameRate + " avaliableFrame=" + avaliableFrame + " avaliableFrameRate=" + avaliableFrameRate);

            }
        });
    }

    public static void setUseCamera2(boolean useCamera2) {
        Logging.log(Logging.Severity.LS_INFO, TAG, "setUseCamera2 useCamera2=" + useCamera2);
        sUseCamera2 = useCamera2;
    }

    /**
     * Synchronized with stopCapture on this instance. The min and max frame-rate arguments are
     * stored, but the camera receives mTargetFrameRate.
     */
    synchronized private boolean startCapture( final int width, final int height, final int min_mfps, final int max_mfps) {
        Logging.i(TAG, "startCapture: " + width + "x" + height + "@" + min_mfps + ":" + max_mfps + (" deviceId=" + camera2DevId));

        mCaptureWidth = width;
        mCaptureHeight = height;
        this.max_mfps = max_mfps;
        this.min_mfps = min_mfps;
        mMaxCaptureFrameRate = 31;
        mTargetFrameRate = 30;

        if (!initCamera()){
            Logging.e(TAG, "startCapture init camera failed");
            // Disposes whatever initCamera had created before it failed.
            DeinitCamera();
            return false;
        }

        mCapture.startCapture(mCaptureWidth, mCaptureHeight, mTargetFrameRate);
        return true;
    }

    synchronized private boolean stopCapture() {
        Logging.i(TAG, "stopCapture enter");
        // Capture is stopped before DeinitCamera disposes the capturer and the helper. A null
        // mCapture, as after a failed or absent start, throws here.
        mCapture.stopCapture();
        DeinitCamera();
        Logging.i(TAG, "stopCapture leave");
        return true;
    }

    private static native Context GetContext2();
    private static native void ProvideVideoFrame2(long nativeVideoCapturer, VideoFrame frame);

    private int getDeviceOrientation() {
        // Reads the current display rotation for mContext through BaseRequest.
        return BaseRequest.getRotation(mContext);
    }

    public static void release() {

    }

    /**
     * Each CameraEventsHandler callback below only logs and changes no capture state.
     */
    @Override
    public void onCameraOpening(String cameraName) {
        Logging.i(TAG, "onCameraOpening cameraName=" + cameraName);
    }

    @Override
    public void onFirstFrameAvailable() {
        Logging.i(TAG, "onFirstFrameAvailable");
    }

    @Override
    public void onCameraFreezed(String errorDescription) {
        Logging.e(TAG, "onCameraFreezed !!!!!!!! " + errorDescription);
    }

    @Override
    public void onCameraClosed() {
        Logging.i(TAG, "onCameraClosed");
    }

    @Override
    public void onCameraError(String errorDescription) {
        Logging.e(TAG, "onCameraError " + errorDescription);
    }

    @Override
    public void onCameraDisconnected() {
        Logging.i(TAG, "onCameraDisconnected");
    }
}
