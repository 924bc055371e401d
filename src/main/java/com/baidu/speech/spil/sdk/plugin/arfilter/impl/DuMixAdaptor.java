/*
 * Adapts the DuMix AR engine to the camera filter manager's IImageFilterAdaptor interface. init
 * reads the screen rotation, picks the input size and a fix degree, sets default engine
 * parameters, builds the DuMix input and output pair and calls setup, which reports back through
 * mDuMixCallback to the filter event listener. Each available frame triggers a rotation check that
 * messages the Lua side when the screen rotation changes. A filter state change resets that check
 * and realigns the output rotation. deinit notifies the listener, then releases the shared static
 * controller and the input texture.
 */
package com.baidu.speech.spil.sdk.plugin.arfilter.impl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.os.Build;

import com.baidu.ar.DefaultParams;
import com.baidu.ar.DuMixCallback;
import com.baidu.ar.DuMixController;
import com.baidu.ar.DuMixErrorType;
import com.baidu.ar.DuMixInput;
import com.baidu.ar.DuMixOutput;
import com.baidu.ar.DuMixStateListener;
import com.baidu.ar.bean.RotationType;
import com.baidu.ar.filter.FilterNode;
import com.baidu.ar.filter.FilterStateListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.webrtc.Logging;
import org.webrtc.camera.BaseRequest;
import org.webrtc.camerafilter.CameraFilterManager;
import org.webrtc.camerafilter.IImageFilterAdaptor;

public class DuMixAdaptor implements IImageFilterAdaptor {
    private final static String TAG = "AR_DuMixAdaptor";
    private static final String AR_FACE_ALGO_DATA = "file:///android_asset/faceModels/";
    private static final String AR_MDL_ALGO_DATA = "file:///android_asset/mdlModels/humanSeg";
    private static final int HOME_DOWN = 0;
    private static final int HOME_RIGHT = 1;
    private static final int HOME_LEFT = 2;


    private Context mContext;
    /**
     * Created with the object; deinit releases and nulls it, and init builds a new one when null,
     * so an init after deinit gets a fresh texture.
     */
    private SurfaceTexture mInputSurfaceTexture = new SurfaceTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);


    private CAMERA_API_TYPE mCameraApiType;

    private DuMixInput mDuMixInput;
    private DuMixOutput mDuMixOutput;
    /**
     * Static so AddOutput can reach it without an instance; each init replaces it and deinit sets
     * it to null, so AddOutput needs init to have run first.
     */
    public static DuMixController mDuMixController;

    private CameraFilterManager.FilterManagerEventListener mFilterEventListener;
    private FilterReadyCallback mFilterCallback;

    /**
     * Read by the filter manager through isEnableCameraOrientation; init clears it only for
     * Camera2 started in landscape.
     */
    private boolean mEnableCameraOrientaion = true;
    /**
     * Returned by getFilterFixDegree; set only for Camera1 started in portrait, 90 for front and
     * -90 for back, otherwise left at 0.
     */
    private int mArFixDegree = 0;
    /**
     * Last degree checkIfArBackgroundRotate acted on; -1 matches no real rotation, so after a
     * reset the next frame always resends.
     */
    private AtomicInteger mCurrentDegree = new AtomicInteger(-1);


    /**
     * Adds a further render target, sized w by h, to the controller from the last init.
     */
    public static void AddOutput(SurfaceTexture renderOutputTexture, int w, int h) {
        DuMixOutput dumpOutput = new DuMixOutput(renderOutputTexture, w, h);
        mDuMixController.addOutput(dumpOutput);
    }

    @Override
    public void updateViewport(float left, float top, float right, float bottom) {
    }

    /**
     * Sends a rotation event to the Lua side only when the degree from BaseRequest.getRotation differs from the last
     * one seen. 0 maps to HOME_DOWN (0), 90 to HOME_RIGHT (1) and 270 to HOME_LEFT (2). 180 and
     * any other value send nothing.
     */
    private void checkIfArBackgroundRotate() {
        int degree = BaseRequest.getRotation(mContext);
        if (mCurrentDegree.get() == degree) {
            // same degree, no need send msg to update filter
            return;
        }
        // Stored before the mapping, so an unmapped degree such as 180 is also remembered and is
        // not rechecked on every frame.
        mCurrentDegree.set(degree);

        Logging.i(TAG, "checkIfArBackgroundRotate degree="+degree);
        int rotation = 0;
        if (degree == 0) {
            rotation = HOME_DOWN;
        } else if (degree == 90) {
            rotation = HOME_RIGHT;
        } else if (degree == 180) {
            //do nothing currently
            return;
        } else if (degree == 270) {
            rotation = HOME_LEFT;
        } else {
            return;
        }

        HashMap<String, Object> sendMsg = new HashMap<String, Object>();

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("rotation", rotation);

        sendMsg.put("event_name", "update_ruliu_rotation");
        sendMsg.put("event_data", data);

        // deinit nulls the static controller, so frames arriving after release skip the send.
        if (mDuMixController != null) {
            mDuMixController.sendMsg2Lua(sendMsg);
        }
    }

    @Override
    public void init(Context context, int captureWidth, int captureHeight, boolean isFrontCamera, SurfaceTexture renderOutputTexture, CAMERA_API_TYPE cameraType) {
        Logging.i(TAG, "init capWidth=" + captureWidth + " capHeight=" + captureHeight + " isFront=" + isFrontCamera + " cameraApi=" + cameraType.toString());

        // Forces back-camera handling on one device model whatever the caller passed; this also
        // changes the fix degree chosen below.
        if ("TAH-AN00".equalsIgnoreCase(Build.MODEL)) {
            Logging.i(TAG, "matex force set front false");
            isFrontCamera = false;
        }

        mCameraApiType = cameraType;
        mContext = context;

        int actualWidth = captureWidth;
        int actualHeight = captureHeight;
        // Portrait rotations swap the input size: capture 1280x720 at degree 0 gives an input of
        // 720x1280, while the output built below keeps 1280x720.
        int degree = BaseRequest.getRotation(context);
        if (degree == 0 || degree == 180) {
            //vertical

            if (mCameraApiType == CAMERA_API_TYPE.CAMERA_API) {
                if (isFrontCamera) {
                    Logging.log(Logging.Severity.LS_INFO, TAG, "Camera1 front init in vertical");
                    mArFixDegree = 90;
                } else {
                    Logging.log(Logging.Severity.LS_INFO, TAG, "Camera1 back init in vertical");
                    mArFixDegree = -90;
                }
            } else {
                if (isFrontCamera) {
                    Logging.log(Logging.Severity.LS_INFO, TAG, "Camera2 front init in vertical");
                } else {
                    Logging.log(Logging.Severity.LS_INFO, TAG, "Camera2 back init in vertical");
                }
            }

            actualWidth = captureHeight;
            actualHeight = captureWidth;
        } else {
            //horizontal
            if (mCameraApiType == CAMERA_API_TYPE.CAMERA2_API) {
                // Camera2 in landscape turns off camera orientation handling; every other case
                // leaves it true.
                mEnableCameraOrientaion = false;
                if (isFrontCamera) {
                    Logging.log(Logging.Severity.LS_INFO, TAG, "Camera2 front init in horizontal");
                } else {
                    Logging.log(Logging.Severity.LS_INFO, TAG, "Camera2 back init in horizontal");
                }
            } else {
                if (isFrontCamera) {
                    Logging.log(Logging.Severity.LS_INFO, TAG, "Camera1 front init in horizontal");
                } else {
                    Logging.log(Logging.Severity.LS_INFO, TAG, "Camera1 back init in horizontal");
                }
            }

            actualWidth = captureWidth;
            actualHeight = captureHeight;
        }

        // 引擎默认参数
        DefaultParams mParams = new DefaultParams();
        mParams.setFaceAlgoModelPath (AR_FACE_ALGO_DATA);
        mParams.setUseMakeupFilter (false);
        mParams.enableLog (false);
        mParams.setUseBeautyFilter(false);
        mParams.setUseFaceFilter(false);
        mParams.setMdlAlgoModelPath(AR_MDL_ALGO_DATA);

        // The controller configured with these params is stored in the static field, replacing any
        // earlier one.
        mDuMixController = DuMixController.getInstance(context, mParams);
        mDuMixController.setStateListener(new DuMixStateListener() {
            public void onInputSurfaceTextureAttach (SurfaceTexture surfaceTexture) {
                // The buffer uses the unswapped capture size, then the texture is passed to the
                // ready callback with null as its second argument.
                surfaceTexture.setDefaultBufferSize (captureWidth, captureHeight);

                if (mFilterCallback != null) {
                    mFilterCallback.onInputSurfaceTextureReady(surfaceTexture, null);
                }
            }
        });
        mDuMixController.setFilterStateListener(new FilterStateListener() {
            @Override
            public void onFilterStateChanged(HashMap<FilterNode, Boolean> hashMap, String s) {
                Logging.w(TAG, "onFilterStateChanged s=" + s);
                // Resetting to -1 makes the next onFrameAvailable resend the rotation message
                // after the filter change.
                mCurrentDegree.set(-1);
                // Replaces the auto-fit set in init with an explicit output rotation matching the
                // current screen degree; any other degree leaves the rotation type unchanged.
                mDuMixOutput.setFitScreenAuto(false);
                int degree = BaseRequest.getRotation(mContext);
                if (degree == 90){
                    mDuMixOutput.setRotationType(RotationType.ROTATE_90);
                } else if (degree == 270){
                    mDuMixOutput.setRotationType(RotationType.ROTATE_270);
                } else if (degree == 0){
                    mDuMixOutput.setRotationType(RotationType.ROTATE_0);
                } else if (degree == 180){
                    mDuMixOutput.setRotationType(RotationType.ROTATE_180);
                }
            }
        });

        if (mInputSurfaceTexture == null) {
            mInputSurfaceTexture = new SurfaceTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        }
        mDuMixInput = new DuMixInput(mInputSurfaceTexture, actualWidth, actualHeight);
        mDuMixInput.setFrontCamera(isFrontCamera);

        mDuMixOutput = new DuMixOutput(renderOutputTexture, captureWidth, captureHeight);
        // Caps engine output at 15 frames per second.
        mDuMixOutput.setOutputFPS(15);
        mDuMixOutput.setFitScreenAuto(true);

        if (mDuMixInput != null && mDuMixOutput != null) {
            mDuMixController.setup(mDuMixInput, mDuMixOutput, mDuMixCallback);
        }
    }

    @Override
    public void deinit() {
        Logging.w(TAG, "deinit start");

        // The listener is told before release, so it still receives the live controller.
        if (mFilterEventListener != null) {
            mFilterEventListener.onFilterRelease(mDuMixController);
        }

        // A second deinit finds both fields null and only notifies the listener again.
        if (mDuMixController != null) {
            mDuMixController.release();
            mDuMixController = null;
        }

        if (mInputSurfaceTexture != null) {
            mInputSurfaceTexture.release();
            mInputSurfaceTexture = null;
        }

        Logging.w(TAG, "deinit end");
    }

    @Override
    public void setFilterEventListener(CameraFilterManager.FilterManagerEventListener listener) {
        mFilterEventListener = listener;
    }

    @Override
    public void setFilterReadyCallback(FilterReadyCallback callback) {
        mFilterCallback = callback;
    }

    @Override
    public void captureDelayIfNeed() {
        try {
            // Blocks the calling thread for 20 ms; an interrupt ends the wait early and is only
            // printed.
            Thread.sleep(20L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEnableCameraOrientation() {
        return mEnableCameraOrientaion;
    }

    @Override
    public int getFilterFixDegree() {
        return mArFixDegree;
    }

    /**
     * Engine callbacks forwarded to the filter event listener; each forward is skipped while no
     * listener has been set.
     */
    private DuMixCallback mDuMixCallback = new DuMixCallback() {
        @Override
        public void onError(DuMixErrorType duMixErrorType, String s, String s1) {
            Logging.e(TAG, "onError : duMixErrorType = "  + duMixErrorType + " s :" +  s);

            if (mFilterEventListener != null) {
                mFilterEventListener.onFilterError(s);
            }
        }

        @Override
        public void onRelease() {
            Logging.d(TAG, "onRelease");
            if (mFilterEventListener != null) {
                mFilterEventListener.onFilterReleased();
            }
        }

        @Override
        public void onSetup(boolean success, DuMixInput duMixInput, DuMixOutput duMixOutput) {
            if (success) {
                if (mFilterEventListener != null) {
                    // A successful setup hands the static controller to the listener.
                    mFilterEventListener.onFilterSetupSuccess(mDuMixController);
                }
            } else {
                if (mFilterEventListener != null) {
                    mFilterEventListener.onFilterSetupFailed();
                }
            }
        }

        @Override
        public void onCaseCreate(boolean success, String s, String s1) {
            Logging.d(TAG, "onCaseCreate : " + success);
        }

        @Override
        public void onCaseDestroy() {
            Logging.d(TAG, "onCaseDestroy");
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture, boolean b) {
            // Runs on every frame, but the degree comparison limits the Lua message to actual
            // rotation changes.
            checkIfArBackgroundRotate();
        }
    };
}
