/*
 * Runs a pan/tilt/zoom stage between the camera and an output SurfaceTexture. Camera frames arrive
 * on an OES texture owned by an input SurfaceTexture. Each frame is redrawn into the output
 * surface inside a viewport taken from PTZCalculater, so moving or zooming that viewport crops and
 * enlarges the picture. init must come first: it starts a dedicated handler thread that owns the
 * EGL context, and frame drawing and the releases in deinit run on that thread. Control calls from
 * other threads change the shared PTZCalculater only while holding its monitor, and report the
 * resulting position through OnPTZEventListener.
 */
package com.baidu.speech.spil.sdk.plugin.ptzfilter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import org.webrtc.Logging;
import org.webrtc.camera.BaseRequest;
import org.webrtc.camerafilter.CameraFilterManager;
import org.webrtc.camerafilter.IImageFilterAdaptor;
import org.webrtc.utils.ThreadUtils;
import org.webrtc.video.VideoFrameDrawer;
import org.webrtc.video.ViewportInfo;
import org.webrtc.video.YuvConverter;
import org.webrtc.video.frame.TextureBufferImpl;
import org.webrtc.video.frame.VideoFrame;
import org.webrtc.video.gles.ConfigManager;
import org.webrtc.video.gles.EglBase;
import org.webrtc.video.gles.GlRectDrawer;
import org.webrtc.video.gles.GlUtil;
import org.webrtc.video.gles.RendererCommon;

/**
 * 云台变焦滤镜适配器
 */
public class PTZAdaptor implements IImageFilterAdaptor {
    private static String TAG = "PTZAdaptor";

    private int mOesTextureId;
    private EglBase mEglBase;
    private GlRectDrawer mTextureDrawer;
    private SurfaceTexture mInputSurfaceTexture;
    private IImageFilterAdaptor.FilterReadyCallback mFilterCallback;
    private CameraFilterManager.FilterManagerEventListener mOutEventListener;
    private VideoFrameDrawer mVideoFrameDrawer;
    private Handler mHandler;
    /**
     * Reused for every frame and reset before each draw, so no extra transform is applied on top
     * of the frame's own.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Pixel viewport used for drawing. It starts as the full capture size in init and is replaced
     * with the calculator's result on every frame.
     */
    private ViewportInfo mViewportInfo = new ViewportInfo();

    private int textureWidth;
    private int textureHeight;
    private boolean mRunning;
    /**
     * Frame-rate statistics. The window start time uses the same scale as the frame timestamp, and
     * zero means not started. The counters hold frames signalled by the input surface and frames
     * actually drawn without an exception.
     */
    private long mFrameInStaticStart = 0;
    private int mTotleInFrame = 0;
    private int mAvaliableInFrame = 0;
    /**
     * Receives the position after each move, whether the move hit a limit, and the caller's sn
     * value unchanged.
     */
    public interface OnPTZEventListener {
        void onMove(float pan, float tilt, float zoom, boolean isMoveLimit, long sn);
    }

    private boolean mEnableCameraOrientaion = true;
    // used to manage pan tilt zoom
    private final PTZCalculater mPTZCalculater = new PTZCalculater();
    private OnPTZEventListener mOnPTZEventListener;
    public void setOnPTZEventListener(OnPTZEventListener listener) {
        mOnPTZEventListener = listener;
    }

    @Override
    public boolean isEnableCameraOrientation() {
        return mEnableCameraOrientaion;
    }

    @Override
    public void setFilterReadyCallback(
            IImageFilterAdaptor.FilterReadyCallback callback) {
        mFilterCallback = callback;
    }

    @Override
    public void setFilterEventListener(CameraFilterManager.FilterManagerEventListener listener) {
        mOutEventListener = listener;
    }

    /**
     * Apart from logging whether the display is rotated 90 or 270 degrees (horizontal) or not, its
     * only effect is storing the capture size. The input SurfaceTexture buffer size in init
     * depends on that size, so this must run before the handler task that creates the texture. A
     * null context only skips the logging.
     */
    private void adaptCameraOrintation(Context aContext, int capWidth, int capHeight, boolean isFront, IImageFilterAdaptor.CAMERA_API_TYPE cameraApi) {
        textureWidth = capWidth;
        textureHeight = capHeight;

        if (aContext != null) {
            int currentOrientation = BaseRequest.getDisplayRotation(aContext);
            if (currentOrientation != 0 && currentOrientation != 180){
                if (cameraApi == CAMERA_API_TYPE.CAMERA2_API) {
                    if (isFront) {
                        Logging.i(TAG, "Camera2 front init in horizontal");
                    } else {
                        Logging.i(TAG, "Camera2 back init in horizontal");
                    }
                } else if (isFront) {
                    Logging.i(TAG, "Camera1 front init in horizontal");
                } else {
                    Logging.i(TAG, "Camera1 back init in horizontal");
                }
            } else {
                if (cameraApi == CAMERA_API_TYPE.CAMERA_API) {
                    if (isFront) {
                        Logging.i(TAG, "Camera1 front init in vertical");
                    } else {
                        Logging.i(TAG, "Camera1 back init in vertical");
                    }
                } else if (isFront) {
                    Logging.i(TAG, "Camera2 front init in vertical");
                } else {
                    Logging.i(TAG, "Camera2 back init in vertical");
                }
            }
        } else {
            Logging.w(TAG, "adaptCameraOrintation context is null, ignore orientation");
        }
    }

    /**
     * Must be called once before any frame arrives or deinit runs. mFilterCallback and
     * mOutEventListener should be set beforehand, since they are only consulted at the end.
     */
    @RequiresApi(api = 21)
    @Override
    public void init(Context aContext, final int capWidth, final int capHeight, boolean isFront,
                     final SurfaceTexture outputSurfaceTexture,
                     IImageFilterAdaptor.CAMERA_API_TYPE cameraApi) {
        Logging.i(TAG, "init " + "capWidth=" + capWidth + " capHeight=" + capHeight + " isFront=" + isFront + " cameraApi=" + cameraApi.toString());

        mTextureDrawer = new GlRectDrawer();
        mVideoFrameDrawer = new VideoFrameDrawer();
        float leftDegree = 0;
        float topDegree = 0;
        // The viewport starts out covering the whole capture, from (0,0) to (capWidth,capHeight),
        // until the first frame replaces it.
        mViewportInfo.updateViewportInfo(leftDegree, topDegree, capWidth, capHeight);
        mViewportInfo.calculateViewport(capWidth, capHeight);

        adaptCameraOrintation(aContext, capWidth, capHeight, isFront, cameraApi);

        HandlerThread thread = new HandlerThread("PTZThread");
        thread.start();

        mHandler = new Handler(thread.getLooper());
        // Blocks until the GL setup below finishes on the new thread, so mInputSurfaceTexture
        // exists when it is handed to the callback after this call. The EGL context made current
        // here stays with this thread, which is why frame drawing and releases also run here.
        ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Runnable() {
            @Override
            public void run() {
                mEglBase = ConfigManager.createEglBase(null, EglBase.CONFIG_PLAIN);
                Logging.d(TAG, "EglBaseLifeCycle SurfaceTextureHelper create eglBase=" + mEglBase);
                try {
                    mEglBase.createSurface(new Surface(outputSurfaceTexture));
                    mEglBase.makeCurrent();
                } catch (RuntimeException e) {
                    mEglBase.release();
                    Logging.d(TAG, "EglBaseLifeCycle SurfaceTextureHelper makeCurrent error release eglBase=" + mEglBase);
                    mHandler.getLooper().quit();
                    throw e;
                }
                // Create texture OES to receive camera input.
                mOesTextureId = GlUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                mInputSurfaceTexture = new SurfaceTexture(mOesTextureId);
                // Camera frames are buffered at the capture size stored by adaptCameraOrintation.
                mInputSurfaceTexture.setDefaultBufferSize(textureWidth, textureHeight);
                // Passing mHandler makes frame callbacks run on the GL thread, where the texture's
                // context is current.
                mInputSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                        mTotleInFrame ++;
                        tryDeliverTextureFrame();
                    }
                }, mHandler);
            }
        });

        // Hands over the input surface together with the static Camera2 surface, which is null if
        // none was set.
        if (mFilterCallback != null) {
            mFilterCallback.onInputSurfaceTextureReady(mInputSurfaceTexture,
                    externalSurfaceforCamera2Ref);
        }
        if (mOutEventListener != null) {
            mOutEventListener.onFilterSetupSuccess(this);
        }
    }

    /**
     * Runs on the GL thread for each signalled frame. It latches the newest camera image into the
     * OES texture, draws it into the output surface inside the current PTZ viewport, then updates
     * the frame-rate log. Any exception is logged and only that frame is lost, and the frame is
     * not counted as drawn.
     */
    private void tryDeliverTextureFrame() {
        if (mInputSurfaceTexture == null) {
            return;
        }
        try {
            mInputSurfaceTexture.updateTexImage();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // Carries the SurfaceTexture's sampling transform with the buffer so the drawer can
            // apply it.
            float[] transformMatrix = new float[16];
            mInputSurfaceTexture.getTransformMatrix(transformMatrix);
            TextureBufferImpl buffer = new TextureBufferImpl(textureWidth, textureHeight, VideoFrame.TextureBuffer.Type.OES, mOesTextureId,
                    RendererCommon.convertMatrixToAndroidGraphicsMatrix(transformMatrix), (Handler) null, (YuvConverter) null, (Runnable) null);
            // Milliseconds times 1000. The statistics below divide the difference by 1000 again,
            // giving milliseconds.
            long timestampNs = System.currentTimeMillis()*1000;
            VideoFrame inputFrame = new VideoFrame(buffer, 0, timestampNs);

            // Recomputed every frame under the calculator's lock, so a pan, tilt or zoom from
            // another thread takes effect on the next frame and is never read half written.
            synchronized (mPTZCalculater) {
                mViewportInfo = mPTZCalculater.calculateViewportInfo(textureWidth, textureHeight);
            }
            mDrawMatrix.reset();
            ViewportInfo viewPortInfo = mViewportInfo;
            mVideoFrameDrawer.drawFrame(inputFrame, mTextureDrawer,
                    mDrawMatrix, null,
                    (int)viewPortInfo.viewPortX, (int)viewPortInfo.viewPortY,
                    (int)viewPortInfo.picW, (int)viewPortInfo.picH);
            // Presents the drawn frame to the output SurfaceTexture.
            mEglBase.swapBuffers();
            // Once a window passes 5000 ms, each rate is frames times 1000 over elapsed ms: 150
            // signalled frames in 5005 ms gives 150000/5005 = 29 fps. The counters then reset and
            // a new window starts at this frame.
            if (mFrameInStaticStart != 0) {
                long frameStaticTime = (timestampNs - mFrameInStaticStart)/1000;
                if (frameStaticTime > 5000) {
                    int totleFrameRate = (int) (mTotleInFrame * 1000 / frameStaticTime);
                    int avaliableFrameRate = (int) (mAvaliableInFrame * 1000 / frameStaticTime);
                    int totleFrame = mTotleInFrame;
                    int avaliableFrame = mAvaliableInFrame;
                    Logging.i(TAG, "onFrameStaticIn totleFrame=" + totleFrame + " totleFrameRate=" + totleFrameRate + " avaliableFrame=" + avaliableFrame + " avaliableFrameRate=" + avaliableFrameRate);
                    mAvaliableInFrame = 0;
                    mTotleInFrame = 0;
                    mFrameInStaticStart = timestampNs;
                }
            } else {
                mFrameInStaticStart = timestampNs;
            }
            // Counted only after a draw without exception. After a window reset this makes the new
            // window start at 1.
            mAvaliableInFrame ++;
        }
        catch( RuntimeException e) {
            Logging.e(TAG, "encodeTexture failed RuntimeException", e);
        }
        catch( Exception e) {
            Logging.e(TAG, "encodeTexture failed Exception", e);
        }


    }

    /**
     * Without a prior init, only the static surface is cleared. Listeners hear onFilterRelease
     * before the GL teardown and onFilterReleased after it.
     */
    @Override
    public void deinit() {
        Logging.i(TAG, "deinit start");
        if (mHandler != null) {
            if (mOutEventListener != null) {
                mOutEventListener.onFilterRelease(this);
            }
            // Releases the GL objects on the thread that owns their context and blocks until done.
            // The EGL base goes last so the context stays current while the drawers free their GL
            // objects.
            ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Runnable() {
                @Override
                public void run() {
                    if (mVideoFrameDrawer != null) {
                        mVideoFrameDrawer.release();
                        mVideoFrameDrawer = null;
                    }
                    if (mTextureDrawer != null) {
                        mTextureDrawer.release();
                        mTextureDrawer = null;
                    }
                    if (mInputSurfaceTexture != null) {
                        mInputSurfaceTexture.release();
                        mInputSurfaceTexture = null;
                    }
                    if (mEglBase != null) {
                        mEglBase.release();
                        mEglBase = null;
                    }
                }
            });
            // Stops the thread only after the blocking release above has run.
            mHandler.getLooper().quit();
            mHandler = null;
            if (mOutEventListener != null) {
                mOutEventListener.onFilterReleased();
            }
        }

        // The surface is static and shared by every instance, so deinit of any adaptor clears it
        // for all of them.
        synchronized (externalSurfaceforCamera2RefLock) {
            externalSurfaceforCamera2Ref = null;
        }
        Logging.i(TAG, "deinit end");
    }

    /**
     * 云台变焦 初始化
     *
     * @param pan  ：水平位置
     * @param tilt ：竖直位置
     * @param zoom ：缩放的比例
     */
    public void initPTZ(final float pan, final float tilt, final float zoom) {
        synchronized (mPTZCalculater) {
            mPTZCalculater.initPTZ(pan, tilt, zoom);
        }
    }

    /**
     * 通过四个【左、上、右、下】坐标来描述预览区域
     */
    @Override
    public void updateViewport(final float leftDegree, final float topDegree, final float rightDegree,
                               final float bottomDegree) {
        synchronized (mPTZCalculater) {
            mPTZCalculater.update(leftDegree, topDegree, rightDegree, bottomDegree);
        }
    }

    /**
     * Recentres to pan 0.5, tilt 0.5 and zoom 1 (full frame) and reports this with the limit flag
     * false.
     */
    public void updateReset(final long sn) {
        synchronized (mPTZCalculater) {
            mPTZCalculater.updateReset();
        }
        if (mOnPTZEventListener != null) {
            PTZCalculater.PTZParam nPtzParam = mPTZCalculater.getPTZParam();
            mOnPTZEventListener.onMove(nPtzParam.getPan(), nPtzParam.getTilt(), nPtzParam.getZoom(), false, sn);
        }
    }

    /**
     * zoomFactor is a step added to the current zoom, not an absolute value. The result is clamped
     * to 1..2, and movelimit reports whether the clamp applied.
     */
    public void updateZoom(final float zoomFactor, final long sn) {
        boolean movelimit = false;
        synchronized (mPTZCalculater) {
            movelimit = mPTZCalculater.updateZoom(zoomFactor);
        }
        if (mOnPTZEventListener != null) {
            PTZCalculater.PTZParam nPtzParam = mPTZCalculater.getPTZParam();
            mOnPTZEventListener.onMove(nPtzParam.getPan(), nPtzParam.getTilt(), nPtzParam.getZoom(), movelimit, sn);
        }
    }

    /**
     * turnPercent is a step added to pan. movelimit is true when the step would not change the
     * crop, for example any pan while zoom is 1, and pan then stays as it was.
     */
    public void updatePan(final float turnPercent, final long sn) {
        boolean movelimit = false;
        synchronized (mPTZCalculater) {
            movelimit = mPTZCalculater.updatePan(turnPercent);
        }
        if (mOnPTZEventListener != null) {
            PTZCalculater.PTZParam nPtzParam = mPTZCalculater.getPTZParam();
            mOnPTZEventListener.onMove(nPtzParam.getPan(), nPtzParam.getTilt(), nPtzParam.getZoom(), movelimit, sn);
        }
    }

    /**
     * Same as updatePan, for the vertical position.
     */
    public void updateTilt(final float tiltPercent, final long sn) {
        boolean movelimit = false;
        synchronized (mPTZCalculater) {
            movelimit = mPTZCalculater.updateTilt(tiltPercent);
        }
        if (mOnPTZEventListener != null) {
            PTZCalculater.PTZParam nPtzParam = mPTZCalculater.getPTZParam();
            mOnPTZEventListener.onMove(nPtzParam.getPan(), nPtzParam.getTilt(), nPtzParam.getZoom(), movelimit, sn);
        }
    }

    @Override
    public int getFilterFixDegree() {
        // Requests no fixed rotation for this filter.
        return 0;
    }

    /**
     * 返回一个云台变焦参数 对象
     * @return ：
     */
    public PTZCalculater.PTZParam getPTZParam() {
        // Returns a copy, so the caller keeps a snapshot that later moves, which change the
        // calculator's live instance, do not alter.
        PTZCalculater.PTZParam param = mPTZCalculater.getPTZParam();
        return new PTZCalculater.PTZParam(param.getPan(), param.getTilt(), param.getZoom());
    }

    @Override
    public void captureDelayIfNeed() {

    }

    /**
     * Static, so one Camera2 surface set through setExternalSurfaceforCamera2Ref is shared by all
     * adaptors and passed to each init's callback.
     */
    private static final Object externalSurfaceforCamera2RefLock = new Object();
    private static Surface externalSurfaceforCamera2Ref;
    public static void setExternalSurfaceforCamera2Ref(Surface surface) {
        synchronized (externalSurfaceforCamera2RefLock) {
            externalSurfaceforCamera2Ref = surface;
        }
    }
}
