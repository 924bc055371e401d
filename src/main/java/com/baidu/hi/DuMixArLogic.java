/*
 * Wraps a DuMixController as a lazily created singleton that feeds frames from a SurfaceTexture
 * into the AR engine, draws through a GLSurfaceView and hands read-back NV21 pixels to a
 * PcmListener. init stores the context and builds the controller. The controller's state listener
 * attaches the input texture, and its setup callback loads the resource directory's arFilterInit
 * filter case and then signals the ReadyListener. Most later calls forward to the controller only
 * when it is non-null, and many of them share the mutable inputWidth, inputHeight, rotation,
 * cameraFacing and caseName fields. Each case creation pushes the current input size and camera
 * facing to the scene as event maps, and start tears down the renderer and controller and resets
 * the flags so init can run again.
 */
package com.baidu.hi;

import ae.PcmListener;
import ae.SurfaceListener;
import support.util.Logger2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ar.DefaultParams;
import com.baidu.ar.DuMixCallback;
import com.baidu.ar.DuMixController;
import com.baidu.ar.DuMixErrorType;
import com.baidu.ar.DuMixInput;
import com.baidu.ar.DuMixOutput;
import com.baidu.ar.ability.AbilityType;
import com.baidu.ar.arplay.core.pixel.FramePixels;
import com.baidu.ar.arplay.core.pixel.PixelReadListener;
import com.baidu.ar.arplay.core.pixel.PixelReadParams;
import com.baidu.ar.arplay.core.pixel.PixelRotation;
import com.baidu.ar.arplay.core.pixel.PixelType;
import com.baidu.ar.filter.FilterParam;

import java.io.File;
import java.util.HashMap;

public class DuMixArLogic implements arrender.ArSurfaceControl, SurfaceTexture.OnFrameAvailableListener,DumixElteVelInterface {
    public static final String TAG = "DuMixArLogic";
    /**
     * Single shared instance, created on the first getInstance call; volatile so that the
     * double-checked lock in getInstance publishes a fully constructed object to other threads.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile DuMixArLogic sInstance;
    public static final String FACE_MODELS_PATH = "file:///android_asset/faceModels/";
    public static final String HUMAN_SEG_MODEL_PATH = "file:///android_asset/mdlModels/humanSeg";
    public static final String BG_BLUR_CASE_DIR = "/case_bgblur";
    public static final String BG_SEG_CASE_DIR = "/case_bgseg";
    public arrender.ArRenderer renderer;
    public GLSurfaceView glView;
    /**
     * Set once controller.setup has been called, by setupController or by the first
     * onSurfaceChanged; onSurfaceCreated and onSurfaceChanged use it to choose between first setup
     * and resizing, and start clears it.
     */
    public boolean setupDone = false;
    /**
     * Input frame size, 640x480 by default; setInputSize and setPreviewSize overwrite it, and it
     * sizes both the setup input and the pixel reader output.
     */
    public int inputWidth = 640;
    public int inputHeight = 480;
    public String caseName;
    /**
     * Reset to false by start through setPipelineFlag; clearCase reads it to choose the pipeline
     * value passed to changePipeLine.
     */
    public boolean pipelineFlag = false;

    /**
     * Last rotation recorded, -1 until one is set; updatePixelReader skips rebuilding the reader
     * when the requested rotation equals it, and start resets it to -1.
     */
    public int rotation = -1;
    public DuMixController controller;
    public Context context;
    public SurfaceTexture surfaceTexture;
    public boolean initialized = false;
    /**
     * A value of 1 makes isFrontCamera true; setFrameFromType also sends the value to the scene
     * unchanged.
     */
    public int cameraFacing = 1;
    public String resourceDir;
    /**
     * Created lazily with NV21 and pre-filter id "target" the first time a pixel reader is built;
     * once it exists, the reader made with it is destroyed before a new one is created.
     */
    public PixelReadParams pixelReadParams;
    public static final String AR_DATA_ZIP_PATH = "sdcard/ardata.zip";
    public final SurfaceTexture externalTexture = new SurfaceTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    public PcmListener pixelDataListener;
    public SurfaceListener inputSurfaceListener;
    public ReadyListener readyListener;
    /**
     * Result of the last onSetup callback; setMirror does nothing until it is true.
     */
    public boolean setupSucceeded;
    public DoneCallback caseListener;
    /**
     * 当前 AR 模式（MODE_NORMAL / MODE_ADVANCED / MODE_EXPERT）
     */
    public int arMode = MODE_NORMAL;
    public DuMixOutput output;
    public DuMixInput input;

    /**
     * Receives each read-back frame and passes its byte data and timestamp to pixelDataListener
     * when one is set; it returns true whether or not a listener is present.
     */
    public final PixelReadListener pixelReadListener = new PixelReadListener() {
        @Override
        public boolean onFramePixelsRead(@NonNull FramePixels framePixels) {
            byte[] data = framePixels.getPixelData();
            if (pixelDataListener!=null){
                pixelDataListener.onData(data,framePixels.getTimestamp());
            }
                return true;
        }
    };
    public DuMixArLogic(){}
    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static DuMixArLogic getInstance() {
        if (sInstance == null) {
            synchronized (DuMixArLogic.class) {
                if (sInstance == null)
                    sInstance = new DuMixArLogic();
            }
        }
        return sInstance;
    }
    /**
     * Called from the controller's state listener; it records the texture as the current input
     * surface so later changeInputSize calls use it, then notifies inputSurfaceListener.
     */
    private void attachInputSurface(SurfaceTexture texture) {
        this.surfaceTexture = texture;
        if (inputSurfaceListener!=null){
            inputSurfaceListener.onInputSurfaceTextureAttach(texture);
        }
    }

    public void addOutput(@NonNull DuMixOutput output) {
        if (controller!=null){
            controller.addOutput(output);
        }
    }

    /**
     * Stores the new size even when no controller exists, so a later setupController or pixel
     * reader picks it up.
     */
    public void setInputSize(int width, int height) {
        logInfo("changeInputSize width===height === "+height);
        this.inputHeight = height;
        this.inputWidth = width;
        if (controller != null) {
            controller.changeInputSize(surfaceTexture, inputWidth, inputHeight);
        }
    }

    /**
     * Also records rotation in the field, which is what lets updatePixelReader skip a repeated
     * call. Back camera: ROTATION_180 gives RotateRight and any other value gives RotateLeft.
     * Front camera: ROTATION_180 gives RotateRightFlipVertical and any other value gives
     * RotateRightFlipHorizontal, so front at ROTATION_90 yields RotateRightFlipHorizontal.
     */
    public final PixelRotation computePixelRotation(int rotation) {
        this.rotation = rotation;
        boolean frontCamera = isFrontCamera();
        if (!frontCamera) {
            return rotation == Surface.ROTATION_180 ? PixelRotation.RotateRight : PixelRotation.RotateLeft;
        }
        return rotation == Surface.ROTATION_180 ? PixelRotation.RotateRightFlipVertical : PixelRotation.RotateRightFlipHorizontal;
    }

    /**
     * Builds default params with the face and segmentation model paths, with makeup, beauty and
     * face filters and logging turned off, obtains the controller, registers the state listener,
     * then runs setupController; context must already be set, which init does first.
     */
    public final void initController() {
        DefaultParams params = new DefaultParams();
        params.setFaceAlgoModelPath(FACE_MODELS_PATH);
        params.setUseMakeupFilter(false);
        params.enableLog(false);
        params.setUseBeautyFilter(false);
        params.setUseFaceFilter(false);
        params.setMdlAlgoModelPath(HUMAN_SEG_MODEL_PATH);
        controller = DuMixController.getInstance(context, params);
        controller.setStateListener(transform -> {
            attachInputSurface(transform);
        });
        setupController();
    }

    /**
     * Runs at most once until start clears initialized; a second call with another context is
     * ignored.
     */
    public void init(Context context){
        if (initialized)return;
        initialized = true;
        this.context = context;
        initController();
    }
    /**
     * Creates an OpenGL ES 2 view whose ArRenderer calls back into this object; in
     * render-when-dirty mode it draws only when onFrameAvailable requests a render, so glView must
     * exist before frames arrive.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initGlView() {
        glView = new GLSurfaceView(context);

        glView.setEGLContextClientVersion(2);
        renderer = new arrender.ArRenderer(this);
        glView.setRenderer(renderer);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public final void setupController() {
        input = new DuMixInput(externalTexture, inputWidth, inputHeight);
        // The output has no texture and swaps width and height relative to the input, for example
        // 480x640 for the default 640x480 input.
        output = new DuMixOutput((SurfaceTexture) null, inputHeight, inputWidth);
        boolean frontCamera = isFrontCamera();
        input.setFrontCamera(frontCamera);
        // The outcome arrives later in duMixCallback.onSetup, while setupDone is set right away
        // without waiting for it.
        controller.setup(input, output, duMixCallback);
        setupDone = true;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isPipelineFlag() {
        return pipelineFlag;
    }

    public final boolean isFrontCamera() {
        return this.cameraFacing == 1;
    }
    /**
     * Of these callbacks, only onSetup and onCaseCreate change state or notify listeners; the rest
     * only log or do nothing.
     */
    public final DuMixCallback duMixCallback = new DuMixCallback() {
        @Override
        public void onSetup(boolean ifSuccess, DuMixInput duMixInput, DuMixOutput duMixOutput) {
            DuMixArLogic.this.setupSucceeded = ifSuccess;
            // On success it calls this class's release, which loads the arFilterInit case from
            // resourceDir, and then tells readyListener; on failure the ready listener is not
            // called.
            if (ifSuccess){
                release();
                if (readyListener!=null){
                    readyListener.onReady();
                }
            }
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture, boolean success) {
        }

        @Override
        public void onCaseCreate(boolean success, String caseId, String caseNum) {
            logInfo("onCaseCreate case path:" + caseId + "--caseId: " + caseNum);
            // Each new case gets the current input size and camera facing pushed to it as scene
            // events before caseListener is told.
            updateBackgroundResolution(inputWidth, inputHeight);
            setFrameFromType(cameraFacing);
            if (caseListener!=null){
                caseListener.onDone();
            }
        }

        @Override
        public void onCaseDestroy() {
            logInfo("onCaseDestroy");
        }

        @Override
        public void onError(DuMixErrorType duMixErrorType, String s, String s1) {
            logInfo("onError" + duMixErrorType.name() + s + s1);
        }

        @Override
        public void onRelease() {
            logInfo("onRelease");
        }
    };

    public boolean isFaceFilterActive() {
        // False when no controller exists; otherwise checks whether the controller's active
        // abilities include the face filter type value, which setMirror starts and stops.
        return controller == null ? false : controller.getActiveAbilities().contains(AbilityType.FACE_FILTER.getTypeValue());
    }

    /**
     * Pauses the scene before the controller itself; resumeAr keeps the same scene-then-controller
     * order.
     */
    public void pauseAr() {
        if (controller != null) {
            controller.pauseScene();
            controller.pause();
        }
    }

    /**
     * Both log helpers drop the message when no Logger2.logger is installed.
     */
    public final void logError(String message, Exception e) {
        if (Logger2.logger != null) Logger2.logger.logError(TAG, message, e);
    }

    public void logInfo(String log) {
        if (Logger2.logger != null) Logger2.logger.printLog(TAG, log);
    }

    public void removeOutput(@NonNull DuMixOutput output) {
        if (controller != null) {
            logInfo("removeOutPut");
            controller.removeOutput(output);
        }
    }

    public void resumeAr() {
        if (controller != null) {
            controller.resumeScene();
            controller.resume();
        }
    }

    /**
     * Returns early when there is no controller or the rotation matches the stored value.
     * Otherwise it destroys any previous reader, applies the computed rotation and the current
     * input size, and registers a new reader. The initial -1 means the first call with a display
     * rotation builds a reader once a controller exists.
     */
    public void updatePixelReader(int rotation) {
        if (controller == null) {
            logInfo("updatePixelReader ar 未初始化");
            return;
        }
        if (this.rotation == rotation) {
            return;
        }
        if (pixelReadParams == null) {
            pixelReadParams = new PixelReadParams(PixelType.NV21);
            pixelReadParams.setPreFilterID("target");
        } else {
            // The previous reader is destroyed with the same params and listener it was created
            // with, before those params are changed and reused.
            controller.destroyPixelReader(pixelReadParams, pixelReadListener);
        }
        PixelRotation pr = computePixelRotation(rotation);
        pixelReadParams.setPixelRotate(pr);
        pixelReadParams.setOutputWidth(inputWidth);
        pixelReadParams.setOutputHeight(inputHeight);
        controller.createPixelReader(pixelReadParams, pixelReadListener);
    }

    @Override
    public void onSurfaceCreated(SurfaceTexture surfaceTexture, SurfaceTexture surfaceTexture1) {
        this.surfaceTexture = surfaceTexture;
        input = new DuMixInput(surfaceTexture, this.inputWidth, this.inputHeight);
        // Orders the size as landscape: w is the larger and h the smaller of inputWidth and
        // inputHeight, so 480x640 and 640x480 both give w=640, h=480; the output then gets (h, w)
        // and the input (w, h).
        int h = this.inputHeight <= this.inputWidth ? this.inputHeight:this.inputWidth;
        int w = this.inputHeight <= this.inputWidth ? this.inputWidth:this.inputHeight;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onSurfaceCreated: height：").append(w).append("width：").append(h);
        this.output = new DuMixOutput(surfaceTexture1, h, w);
        this.input = new DuMixInput(surfaceTexture, w, h);
        // Before the first setup only the fields are prepared, and onSurfaceChanged later runs
        // setup with them; after setup the controller is switched to the new textures and size.
        if (this.setupDone) {
            this.controller.changeInputSize(surfaceTexture, w, h);
            this.controller.changeOutput(this.output);
        }
        // Registering this object makes each new output frame call onFrameAvailable, which asks
        // glView to render.
        surfaceTexture1.setOnFrameAvailableListener(this);
    }

    @Override
    public void changeOutputSize(DuMixOutput output, int inputSizeWidth, int inputHeightSize) {
        if (controller != null) {
            logInfo("changeOutputSize duMixOutput:"+output + "width:" + inputSizeWidth + "height:" + inputHeightSize);
            controller.changeOutputSize(output, inputSizeWidth, inputHeightSize);
        }
    }

    @Override
    public void changePipeLine(int flag) {
        if (controller != null) {
            logInfo("changePipeLine" + flag);
            controller.changePipeLine(flag);
        }
    }

    @Override
    public void clearCase() {
        if (controller != null) {
            controller.clearCase();
            // After clearing, the pipeline is set to 1 when pipelineFlag is false and to 0 when it
            // is true; in the false case the next line sends 1 a second time.
            changePipeLine(!pipelineFlag ? 1 : 0);
            if (!pipelineFlag) changePipeLine(1);
            // With caseName cleared, setMirror treats the view as having no case and picks the
            // pipeline itself.
            caseName = null;
        }
    }


    @Override
    public void release() {
        if (controller != null) {
            controller.updateFilterCase(resourceDir + File.separator + "arFilterInit");
        }
    }

    @Override
    public void setSmoothness(float para) {
        if (controller != null)
            controller.updateFilter(FilterParam.SkinFilter.smooth, para);
    }



    @Override
    public int getChipScore() {
        if (controller != null)
            return controller.getChipScore();
        return 0;
    }

    @Override
    public int getDeviceLevel() {
        return controller == null ? -1 : controller.getDeviceLevel();
    }

    @Override
    public void setFrameSource(int cameraFacing) {
        this.cameraFacing = cameraFacing;
        setFrameFromType(cameraFacing);
    }

    @Override
    public void setFrameFromType(int cameraFacing) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("event_name", "update_ruliu_rotation");
        HashMap<String, Integer> data = new HashMap<>();
        data.put("ruliu_front", cameraFacing);
        map.put("event_data", data);
        if (null != controller) controller.sendMsg2Lua(map);
    }


    @Override
    public void setFloatOption(float para) {
        if (controller != null)
            controller.updateFilter(FilterParam.FaceFilter.eye, para);
    }

    @Override
    public void updateBackground() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("event_name", "update_bg_texture");
        if (null != controller) controller.sendMsg2Lua(map);
    }
    @Override
    public void start() {
        logInfo( "releaseAr");
        if (renderer!=null){
            renderer.release();
            renderer = null;
        }
        if (null != controller){
            controller.release();
            controller = null;
        }
        caseName = null;
        rotation = -1;
        cameraFacing = 1;
        setupDone = false;
        initialized = false;
        setPipelineFlag(false);
    }

    @Override
    public void loadCase(String casePath) {
        if (controller != null) {
            caseName = casePath;
            controller.loadCase(resourceDir + casePath, "100000");
        }
    }

    @Override
    public boolean isPrepared() {
        int chipScore = getChipScore();
        logInfo("cpu 分数："+chipScore);
        // True for a score of at least 9000 and also for 0 or -1, so having no controller (score
        // 0) counts as prepared; 8500 gives false and 9200 gives true.
        return chipScore >= 9000||chipScore == 0||chipScore == -1;
    }

    @Override
    public void setIntensity(float para) {
        if (controller != null)
            controller.updateFilter(FilterParam.SkinFilter.whiten, para);
    }


    @Override
    public void onSurfaceChanged(int width, int height) {
        logInfo("onSurfaceChanged width =="+ width + "height=="+ height);
        try {
            // output is used before it is checked, so onSurfaceCreated or setupController must
            // have built it; any exception, such as from a missing controller, is caught and
            // logged.
            if (!setupDone) {
                output.setOutputWidth(width);
                output.setOutputHeight(height);
                if (input != null && output != null) {
                    boolean frontCamera = isFrontCamera();
                    input.setFrontCamera(frontCamera);
                    controller.setup(input, output, duMixCallback);
                }
                setupDone = true;
            } else if (output.getOutputWidth() != width || output.getOutputHeight() != height) {
                logInfo("changeOutputSize width =="+ width + "height=="+ height);
                controller.changeOutputSize(width, height);
            }
        } catch (Exception e) {
            logError("DuMixController setup", e);
        }
    }

    @Override
    public void setPreviewSize(int width, int height) {
        logInfo( "setPreviewSize width" + width + "height" + height);
        if (controller == null) {
            logInfo("ar 未初始化");
            return;
        }
        // Needs the context from init to reach the window manager.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null&& wm.getDefaultDisplay()!=null) {
            // Sends the size to the scene, stores it as the input size, resizes the controller
            // input on the current surfaceTexture, then rebuilds the pixel reader for the display
            // rotation; unlike updatePixelReader, it rebuilds even when the rotation is unchanged.
            updateBackgroundResolution(width,height);
            int rotation = wm.getDefaultDisplay().getRotation();
            this.inputHeight = height;
            this.inputWidth = width;
            if (pixelReadParams == null) {
                pixelReadParams = new PixelReadParams(PixelType.NV21);
                pixelReadParams.setPreFilterID("target");
            } else {
                controller.destroyPixelReader(pixelReadParams, pixelReadListener);
            }
           controller.changeInputSize(surfaceTexture, inputWidth, inputHeight);
            PixelRotation pr = computePixelRotation(rotation);
            logInfo("getPixelRotation" + pr);
            pixelReadParams.setPixelRotate(pr);
            pixelReadParams.setOutputWidth(inputWidth);
            pixelReadParams.setOutputHeight(inputHeight);
            controller.createPixelReader(pixelReadParams, pixelReadListener);
        }else logInfo("wm null pointer");
    }

    /**
     * 按屏幕方向调整输出宽高
     * @param rotation 屏幕方向
     * */
    @Override
    public void setOutput(int rotation,@Nullable DuMixOutput duMixOutput) {
        if (duMixOutput==null) {
            logInfo("updateRotation 错误数据 duMixOutput null");
            return;
        }
        int outputWidth = duMixOutput.getOutputWidth();
        int outputHeight = duMixOutput.getOutputHeight();
        // A zero side means the output has no size yet, so nothing changes and rotation is not
        // recorded.
        if (outputWidth==0||outputHeight == 0) {
            logInfo("updateRotation outputWidth:"+outputWidth+"--outputHeight:"+outputHeight);
            return;
        }
        if (controller == null)return;
        this.rotation = rotation;
        // Landscape rotations pass the larger side as width and the others pass the smaller side:
        // a 1920x1080 output becomes 1080x1920 at ROTATION_0 and stays 1920x1080 at ROTATION_90.
        if (rotation ==Surface.ROTATION_90 ||rotation ==Surface.ROTATION_270){
            if (outputWidth>outputHeight){
                controller.changeOutputSize(duMixOutput,outputWidth, outputHeight);
            }else{
                controller.changeOutputSize(duMixOutput,outputHeight, outputWidth);
            }
        }else {
            if (outputWidth>outputHeight){
                controller.changeOutputSize(duMixOutput,outputHeight, outputWidth);
            }else{
                controller.changeOutputSize(duMixOutput,outputWidth, outputHeight);
            }
        }
    }
    /**
     * Same orientation rule as setOutput, but it uses inputWidth and inputHeight and the
     * controller's default output: with 640x480, ROTATION_0 gives 480x640 and ROTATION_270 gives
     * 640x480.
     */
    @Override
    public void setBackgroundSource(int rotation) {
        if (controller == null)return;
        this.rotation = rotation;
        if (rotation ==Surface.ROTATION_90 ||rotation ==Surface.ROTATION_270){
            if (inputWidth>inputHeight){
                controller.changeOutputSize(inputWidth, inputHeight);
            }else{
                controller.changeOutputSize(inputHeight, inputWidth);
            }
        }else {
            if (inputWidth>inputHeight){
                controller.changeOutputSize(inputHeight, inputWidth);
            }else{
                controller.changeOutputSize(inputWidth, inputHeight);
            }
        }
    }

    @Override
    public void updateBackgroundResolution(int width,int height) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("event_name", "update_ruliu_rotation");
        HashMap<String, Object> data = new HashMap<>();
        data.put("ruliu_width", width);
        data.put("ruliu_height", height);
        map.put("event_data", data);
        if (null != controller) controller.sendMsg2Lua(map);
    }

    @Override
    public void updateBackgroundRotation(int rotation) {
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Integer> data = new HashMap<>();
        data.put("rotation", rotation);
        map.put("event_name", "update_ruliu_rotation");
        map.put("event_data", data);
        if (null != controller) controller.sendMsg2Lua(map);
    }


    @Override
    public void setOrientation(int orientation) {
        if (controller != null) {
            controller.updateFilter(FilterParam.SkinFilter.whiten, orientation);
            controller.updateFilter(FilterParam.SkinFilter.smooth, orientation);
        }
    }

    @Override
    public void setMirror(boolean mirror) {
        // Ignored until a controller exists and onSetup has succeeded. With no case loaded,
        // enabling picks pipeline 0 and disabling picks pipeline 1; with a case, the pipeline is
        // left alone. In either case the face filter ability is started with empty params or
        // stopped.
        if (controller == null) return;
        if (!setupSucceeded) return;
        if (TextUtils.isEmpty(caseName)&&mirror){
            changePipeLine(0);
        }else if (TextUtils.isEmpty(caseName)&&!mirror){
            changePipeLine(1);
        }
        if (mirror){
            HashMap<String, Object> params = new HashMap<>();
            controller.startAbility(AbilityType.FACE_FILTER, params);
        }else {
            controller.stopAbility(AbilityType.FACE_FILTER);
        }
    }


    @Override
    public void setZoom(float para) {
        if (controller != null)
            controller.updateFilter(FilterParam.FaceFilter.thinFace, para);
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    /**
     * Notified from onSetup after a successful setup.
     */
    public interface ReadyListener{
        void onReady();
    }

    /**
     * Returns the same field as getSurfaceTexture, which is the latest texture set by the state
     * listener or by onSurfaceCreated.
     */
    public SurfaceTexture getSurfaceTexture2() {
        return this.surfaceTexture;
    }

    public void setPipelineFlag(boolean f) {
        pipelineFlag = f;
    }

    @Override
    public void setFrameListener(@Nullable ReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void setCaseListener(DoneCallback duMixCallback) {
        this.caseListener = duMixCallback;
    }

    @Override
    public void setResourcePath(String resourcePath) {
        loadCase(resourcePath);
    }

    @Override
    public void setDoneCallback(DoneCallback callback) {
        setCaseListener(callback);
    }

    @Override
    public void setArCallback(PcmListener listener) {
        setPixelDataListener(listener);
    }

    @Override
    public void setArMode(int mode) {
        this.arMode = mode;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return glView;
    }

    @Override
    public void setEffectPath(String effectPath) {
        this.resourceDir = effectPath;
    }

    /**
     * Fires for frames on the output texture registered in onSurfaceCreated; glView must already
     * exist, so initGlView has to run first.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        glView.requestRender();
    }

    @Override
    public boolean isRunning() {
        return getDeviceLevel()>0;
    }

    @Override
    public void setPixelDataListener(PcmListener l) {
        this.pixelDataListener = l;
    }

    @Override
    public void setListener(SurfaceListener l) {
        this.inputSurfaceListener = l;
    }
}
