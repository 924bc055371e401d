/*
 * Renders camera-style input frames on a dedicated EGL handler thread and fans each frame out to
 * one or two preview views and any number of encoder surfaces. A producer writes into the input
 * Surface; every frame callback first draws the external texture into an offscreen frame buffer at
 * input size, then draws that buffer to the display, the second display and each encoder. The
 * caller must call start, then getInputSurface, and a display must be registered before frames
 * render. All shared state is guarded by one lock. Encoders are thinned per surface by a
 * frame-rate-based drop counter.
 */
package com.baidu.speech.spil.sdk.comm.video;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;
import com.baidu.speech.spil.sdk.comm.video.gles.EglConst;
import com.baidu.speech.spil.sdk.comm.video.gles.EglCore;
import com.baidu.speech.spil.sdk.comm.video.gles.FBOFrameRect;
import com.baidu.speech.spil.sdk.comm.video.gles.FrameBuffer;
import com.baidu.speech.spil.sdk.comm.video.gles.FrameRect;
import com.baidu.speech.spil.sdk.comm.video.gles.FrameRectSProgram;
import com.baidu.speech.spil.sdk.comm.video.gles.GlUtil;
import com.baidu.speech.spil.sdk.comm.video.gles.Transformation;
import com.baidu.speech.spil.sdk.comm.video.gles.WaterSignSProgram;
import com.baidu.speech.spil.sdk.comm.video.gles.WindowSurface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class EglProcessor {
    private static final String TAG = "EglProcessor";

    /**
     * Lifecycle goes UNINIT to RUNNING in start and to STOP in stop; nothing in this class moves
     * it back, so start succeeds at most once per instance.
     */
    private VpState mState = VpState.UNINIT;
    private HandlerThread mEglThread;
    private Handler mEglHandler;
    private Configuration mConfiguration;
    /**
     * The first context is created on the thread calling start. The second is created on the EGL
     * thread sharing the first one's objects, so textures and the frame buffer are visible to
     * both.
     */
    private EglCore mEglCore;
    private EglCore mEglCore2;

    private ICallback mCallback = null;

    // 支持本地视频显示
    private TextureView mDisplayView;
    private WindowSurface mDisplayWindowSurface;
    private Surface mDisplaySurface;

    // 支持更换本地视频视频显示
    private TextureView mDisplayView2;
    private WindowSurface mDisplayWindowSurface2;
    private Surface mDisplaySurface2;


    /**
     * External OES texture created in start; each SurfaceTexture made by getInputSurface is
     * attached to this same id.
     */
    private int mInputTextureId;
    private SurfaceTexture mInputSurfaceTexture;
    private Surface mInputSurface;
    private FrameRect mInputFrameRect;
    /**
     * Second-pass renderer that draws the frame-buffer texture onto the displays. Its flip is set
     * by registerDisplay.
     */
    private FBOFrameRect mInputFBOFrameRect;
    /**
     * Offscreen target holding the current frame at input size; the displays, encoders and
     * refreshEncodersAsync all sample its texture.
     */
    private FrameBuffer mInputFrameBuffer;
    private long mInputPresentationTime = 0;

    /**
     * Active encoders keyed by the caller's Surface; entries are added only on the EGL thread, in
     * the task posted by registerEncoder.
     */
    private Map<Surface, EncoderConfig> mEncoderMap = new HashMap<>();
    /**
     * Surfaces whose registration task has been posted but not run yet; unregisterEncoder removing
     * one here cancels that task.
     */
    private Set<Surface> mPendingEncoders = new HashSet<>();
    /**
     * Guards the state shared between caller threads and the EGL thread, including the display
     * fields, encoder map and state.
     */
    private ReentrantLock mLock = new ReentrantLock();
    /**
     * Signalled when a display is registered or the processor stops, waking a frame callback
     * parked in drawFrame.
     */
    private Condition mCondition = mLock.newCondition();
    private Looper mStartLooper = null;

    public static enum VpState {
        UNINIT,
        RUNNING,
        STOP;
    }

    /**
     * Input geometry and orientation; -1 sizes mean unset until start overwrites them. flip is
     * read only in start, when it is applied to the first-pass renderer.
     */
    public static class Configuration {
        public int inputWidth    = -1;
        public int inputHeight   = -1;
        public EglConst.FLIP flip         = EglConst.FLIP.FLIP_NONE;
        public EglConst.ROTATION rotation = EglConst.ROTATION.ROTATION_0;

        public void setInputSize(int width, int height) {
            this.inputHeight = height;
            this.inputWidth = width;
        }

        public void setFlip(EglConst.FLIP flip) {
            this.flip = flip;
        }

        public void setRotation(EglConst.ROTATION rotation) {
            this.rotation = rotation;
        }
    }

    public static interface ICallback {
        public void onSurfaceChanged();
    }

    /**
     * Per-encoder output state. frameIntervalMs is set in initEncoder; for example 15 fps gives
     * 1000 / 60 = 16 ms.
     */
    public static class EncoderConfig {
        public int outputWidth      = -1;
        public int outputHeight     = -1;
        public int framesPerSeconds = -1;
        // 按目标帧率 4 倍计算的帧间隔
        public int frameIntervalMs  = -1;
        public long lastOutputTimeMs  = -1L;

        public Surface       surface            = null;
        public WindowSurface windowSurface      = null;
        public FBOFrameRect  frameRect          = null;
        public Statistics    statistics         = new Statistics();

        /**
         * Private, so configs are made only inside EglProcessor, by the registration task.
         */
        private EncoderConfig() {

        }

        /**
         * Releases only the EGL window surface; the encoder Surface passed in by the caller is not
         * released here.
         */
        public void release() {
            this.windowSurface.release();
        }
    }  

    /**
     * Per-encoder counters: a 2-second window of arrival times gives the measured input rate, and
     * the keep/drop counters carry over between calls to spread drops evenly.
     */
    public static class Statistics{   
        public long startTime = 0;  
        public int counter = 0;  

        // 测量帧率
        public List<Long> lstIncomingFrameTime = new ArrayList<>();
        public float incomingFrameRate = 0;

        // 丢帧计算
        public int overshootModifier = 0;
        public int dropCount = 0;
        public int keepCount = 0;

        private Statistics() {

        }

        /**
         * Returns true when this frame should be skipped to bring the measured input rate down to
         * the target. No frame is dropped when the rate is unknown, the target is 0, or the
         * rounded input rate does not exceed the target.
         */
        public boolean dropFrame(int targetFramerateFps){
            this.updateIncomingFrameRate();
            float inputFrameRate = this.incomingFrameRate;
            if (inputFrameRate <= 0 || targetFramerateFps == 0) {
                return false;
            }
            
            // Rounds to nearest, e.g. 29.6 becomes 30.
            int inputFrameRateInt = (int) (inputFrameRate + 0.5f);

            // 目前只处理输入帧率大于目标帧率
            if (inputFrameRateInt <= targetFramerateFps) {
                // 当前频率小于处理频率，不需要进行丢帧
                return false;
            }

            int overshootRate = inputFrameRateInt - targetFramerateFps;
            
            // Carries the remainder from the previous cycle so that fractional excess is not lost
            // over time.
            overshootRate += this.overshootModifier;

            if (overshootRate < 0) {
                overshootRate = 0;
                this.overshootModifier = 0;
            }

            // When under half the frames are excess, the code keeps several frames and drops one.
            // Otherwise it drops several frames and keeps one.
            if (overshootRate > 0 && overshootRate * 2 < inputFrameRateInt) {
                // A drop count left over from drop mode is settled by dropping one frame before
                // keep mode starts counting.
                if (0 < this.dropCount) {

                    this.dropCount = 0;
                    return true;
                }
                // Example: input 30, target 20, overshoot 10 gives limit 3. The first cycle keeps
                // three frames and drops the fourth. Afterwards keepCount restarts at 1, so the
                // pattern is keep two and drop one, giving 20 of 30.
                int keepLimit = inputFrameRateInt / overshootRate;
                if (this.keepCount < keepLimit) {
                    ++this.keepCount;
                    return false;
                } else {
                    // Subtracts a third of the leftover so later cycles run slightly less
                    // aggressively. For example, input 60 and target 35 give overshoot 25 and
                    // remainder 10, so the modifier becomes -10/3 = -3 in integer division.
                    this.overshootModifier = -(inputFrameRateInt % overshootRate) / 3;
                    this.keepCount = 1;
                    return true;
                }
            } else {
                this.keepCount = 0;
                // Example: input 30 and target 10 give overshoot 20, so dropLimit is 2. The result
                // is drop, drop, keep, which gives 10 of 30.
                int dropLimit = overshootRate / targetFramerateFps;

                if (this.dropCount < dropLimit) {
                    ++this.dropCount;
                    return true;
                } else {
                    // The leftover is added to the next cycle's overshoot; for example, input 25
                    // and target 10 leave 5.
                    this.overshootModifier = overshootRate % targetFramerateFps;
                    this.dropCount = 0;
                }
            }

            return false;
        }

        /**
         * Records the current time and recomputes the rate from the timestamps still inside the
         * last 2000 ms.
         */
        public void updateIncomingFrameRate(){
            long now = System.currentTimeMillis();

            lstIncomingFrameTime.add(now);
            long startTime = lstIncomingFrameTime.get(0);

            boolean isRemoved = true;

            // 保留最近2s
            while(isRemoved) {
                // The newest timestamp has age zero and is never removed, so the list cannot
                // become empty here.
                if (now - startTime > 2000) {
                   lstIncomingFrameTime.remove(0);

                   if (lstIncomingFrameTime.size() > 0) {
                       startTime = lstIncomingFrameTime.get(0);                  
                   } else {
                       isRemoved = false;
                   }

                } else{
                    isRemoved = false;
                }

            } 

            if (lstIncomingFrameTime.size() > 1){
                long delta = now - startTime;
                if (delta > 0) {
                    // Example: 61 stamps spanning 2000 ms give 61 * 1000 / 2000 = 30.5 fps. A
                    // single stamp, or all stamps within one millisecond, is reported as 1.
                    this.incomingFrameRate = lstIncomingFrameTime.size() * 1000.0f / (float)delta; 
                } else {
                    this.incomingFrameRate = 1;
                }
            } else {
                this.incomingFrameRate = 1;
            }

        }
    }


    public EglProcessor() {
        this(null);
    }

    /**
     * A null configuration is replaced by defaults of -1 size, no flip and 0 rotation.
     */
    public EglProcessor(Configuration configuration) {
        if (configuration == null)
            this.mConfiguration = new Configuration();
        else
            this.mConfiguration = configuration;
    }

    /**
     * Throws IllegalStateException unless the state is UNINIT. The input size given here replaces
     * any configured one, and a non-null display is registered right away.
     */
    public Surface start(int inputWidth, int inputHeight, final TextureView display) {
        mLock.lock();
        if (mState != VpState.UNINIT) {
            mLock.unlock();
            throw new IllegalStateException("the state is: " + mState + ", not UNINIT");
        }
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "EglProcessor start inputWidth:" + inputWidth + " inputHeight:" + inputHeight);
        mStartLooper = Looper.myLooper();
        mState = VpState.RUNNING;
        // Frame callbacks, encoder setup, refreshes and second-display changes all run on this
        // thread's looper.
        mEglThread = new HandlerThread("t-vp-capture", Process.THREAD_PRIORITY_URGENT_DISPLAY);
        mEglThread.start();
        mEglHandler = new Handler(mEglThread.getLooper());

        mConfiguration.inputWidth = inputWidth;
        mConfiguration.inputHeight = inputHeight;
        mInputFrameRect = new FrameRect();
        mInputFBOFrameRect = new FBOFrameRect();
        mEglCore = new EglCore(null, 1);
        // The second context is created asynchronously. Tasks posted later to the same handler,
        // such as encoder registration, run after it and can rely on it.
        mEglHandler.post(new Runnable() {
            @Override
            public void run() {
                mEglCore2 = new EglCore(mEglCore.getEGLContext(), 1);
                SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "egl core2 created, shared context:" + mEglCore.getEGLContext() + 
                                        ", self context:" + mEglCore2.getEGLContext());
            }
        });

        // Makes the first context current on the calling thread without a surface, so the input
        // texture, shader programs and frame buffer below are created in it.
        EGL14.eglMakeCurrent(mEglCore.getEGLDisplay(), EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_SURFACE, mEglCore.getEGLContext());
        mInputTextureId = GlUtil.createExternalTextureObject();
        mInputFrameRect.setShaderProgram(new FrameRectSProgram());
        mInputFrameRect.setFlip(mConfiguration.flip);
        mInputFBOFrameRect.setShaderProgram(new WaterSignSProgram());
        mInputFrameBuffer = new FrameBuffer();
        // Allocates the offscreen buffer at input size; the first rendering pass later draws into
        // it with a viewport of the same size.
        mInputFrameBuffer.setup(mConfiguration.inputWidth, mConfiguration.inputHeight);

        if (display != null) {
            registerDisplay(display);
        }

        mLock.unlock();

        // Returns the current mInputSurface field; the input Surface itself is built by
        // getInputSurface.
        return mInputSurface;
    }

    public void stop() {
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "stop egl processor: " + this);
        mLock.lock();
        mState = VpState.STOP;

        // 这里不能作重入保护，因为比如调用线程是 processor 内部线程，里面会调用外层 egl ctx 资源，可能导致死锁。
        release();
        // Wakes any frame callback waiting for a display so that it sees no display and returns.
        mCondition.signalAll();
        mLock.unlock();
    }

    /**
     * Releases the input, the displays and the encoders before the contexts they were created
     * with, then quits the EGL thread.
     */
    private void release() {
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        if (mInputSurfaceTexture != null) {
            mInputSurfaceTexture.release();
            mInputSurfaceTexture = null;
        }
        if (mDisplayWindowSurface != null) {
            mDisplayWindowSurface.release();
            mDisplayWindowSurface = null;

            mDisplaySurface.release();
            mDisplaySurface = null;

            mDisplayView = null;
        }
        if (mDisplayWindowSurface2 != null) {
            mDisplayWindowSurface2.release();
            mDisplayWindowSurface2 = null;

            mDisplaySurface2.release();
            mDisplaySurface2 = null;

            mDisplayView2 = null;
        }

        for (Map.Entry<Surface, EncoderConfig> entry : mEncoderMap.entrySet()) {
            entry.getValue().release();
        }
        mEncoderMap.clear();
        if (mInputFrameBuffer != null) {
            mInputFrameBuffer.release();
            mInputFrameBuffer = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
        if (mEglCore2 != null) {
            mEglCore2.release();
            mEglCore2 = null;
        }

        if (mEglThread != null) {
            mEglThread.quit();
            mEglThread = null;
        }
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "EglProcessor released");
    }

    /**
     * Updates only the stored configuration, which start reads.
     */
    public void setInputFlip(EglConst.FLIP flip) {
        mConfiguration.flip = flip;
    }

    /**
     * Each call releases the previous input Surface and SurfaceTexture and builds new ones on the
     * same texture id. Producers must therefore switch to the returned Surface. The buffer size
     * follows the configured input size.
     */
    public Surface getInputSurface() {
        mLock.lock();
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        if (mInputSurfaceTexture != null) {
            mInputSurfaceTexture.release();
            mInputSurfaceTexture = null;
        }
        mInputSurfaceTexture = new SurfaceTexture(mInputTextureId);
        mInputSurfaceTexture.setDefaultBufferSize(mConfiguration.inputWidth, mConfiguration.inputHeight);
        // Passing mEglHandler makes frame callbacks run on the EGL thread, where the shared
        // context is made current for drawing.
        mInputSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {

            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                mLock.lock();
                try {
                    // Frames still arriving after stop are ignored. Drawing errors are logged and
                    // swallowed, so one bad frame does not stop later callbacks.
                    if (mState != VpState.RUNNING) {
                        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "processor is not running, break");
                    } else {
                        drawFrame();
                        if (mCallback != null) {
                            mCallback.onSurfaceChanged();
                        }
                    }
                } catch (Exception e) {
                    SpeechSpilVoip.onPrintLog(Log.ERROR, TAG, "draw frame exception: " + e.getMessage());
                }
                mLock.unlock();
            }
        }, mEglHandler);

        mInputSurface = new Surface(mInputSurfaceTexture);
        mLock.unlock();
        return mInputSurface;
    }

    public Surface start(TextureView display) throws IllegalStateException {
        return start(mConfiguration.inputWidth, mConfiguration.inputHeight, display);
    }

    /**
     * Registering the view already in use changes nothing, not even its flip, but still signals a
     * waiting frame. A different view replaces the old display; the lock is reentrant, so
     * unregisterDisplay can take it again here.
     */
    public void registerDisplay(final TextureView display, EglConst.FLIP flip) {
        mLock.lock();
        if (display.equals(mDisplayView)) {
            SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "the local preview view is same, return");
            mCondition.signal();
            mLock.unlock();
            return;
        }

        if (mDisplayWindowSurface != null) {
            unregisterDisplay();
        }
        // This flip belongs to the second-pass renderer, so it also applies to the second display,
        // which draws with the same renderer.
        if (mInputFBOFrameRect.getFlip() != flip) {
            mInputFBOFrameRect.setFlip(flip);
        }
        mDisplayView = display;
        mDisplaySurface = new Surface(mDisplayView.getSurfaceTexture());
        // The window surface is tied to the first context, while drawFrame binds it together with
        // the second, shared context.
        mDisplayWindowSurface = new WindowSurface(mEglCore, mDisplaySurface, false);
        // Releases a frame callback blocked in drawFrame waiting for a display.
        mCondition.signal();
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "display changed, flip: " + flip.name() + " surface:" + mDisplayWindowSurface);

        mLock.unlock();
    }

    public void registerDisplay(final TextureView display) {
        registerDisplay(display, EglConst.FLIP.FLIP_NONE);
    }

    public void unregisterDisplay() {
        mLock.lock();
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "stop display, surface:" + mDisplayWindowSurface);
        if (mDisplayWindowSurface != null) {
            mDisplayWindowSurface.release();
            mDisplayWindowSurface = null;

            mDisplaySurface.release();
            mDisplayView = null;
            mDisplaySurface = null;
        }
        mLock.unlock();
    }

    /**
     * Throws IllegalStateException if the surface is already active. The work is deferred to the
     * EGL thread because initEncoder makes the second context current, and that context lives
     * there.
     */
    public void registerEncoder(final int width, final int height, final int fps, final Surface surface, final EglConst.FLIP flip) {
        mLock.lock();
        if (mEncoderMap.containsKey(surface)) {
            mLock.unlock();
            SpeechSpilVoip.onPrintLog(Log.ERROR, TAG, "encoder is in processor already, its surface:" + surface);
            throw new IllegalStateException("encoder is in processor already, unregister first");
        }

        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "register encoder, surface:" + surface + ", size:" +
                width + "x" + height + " flip:" + flip.name());
        mPendingEncoders.add(surface);
        mEglHandler.post(new Runnable() {
            @Override
            public void run() {
                mLock.lock();
                // A missing entry means unregisterEncoder ran first, so this registration is
                // cancelled.
                if (!mPendingEncoders.remove(surface)) {
                    mLock.unlock();
                    return;
                }
                // A surface that became invalid before the task ran is logged and skipped, leaving
                // no map entry.
                if (surface.isValid()) {
                    EncoderConfig encoderConfig = new EncoderConfig();
                    mEncoderMap.put(surface, encoderConfig);
                    initEncoder(width, height, fps, surface, flip, encoderConfig);
                    SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "register encoder,surface: " + surface +
                            ", new window surface:" + encoderConfig.windowSurface);
                } else {
                    SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "register encoder,surface: " + surface +
                            " is invalid");
                }
                mLock.unlock();
            }
        });
        mLock.unlock();
    }

    public void registerEncoder(final int width, final int height, final int fps, final Surface surface) {
        registerEncoder(width, height, fps, surface, EglConst.FLIP.FLIP_NONE);
    }

    /**
     * Handles three cases: an active encoder is released, a pending registration is cancelled, and
     * an unknown surface is only logged.
     */
    public void unregisterEncoder(final Surface surface) {
        mLock.lock();
        EncoderConfig config = mEncoderMap.remove(surface);
        if (config == null) {
            if (mPendingEncoders.remove(surface)) {
                mLock.unlock();
                return;
            }
            mLock.unlock();
            SpeechSpilVoip.onPrintLog(Log.ERROR, TAG, "processor doesn't have encoder, its surface:" + surface);
            return;
        }

        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "unregister encoder, surface:" + surface + ", size:" +
                config.outputWidth + "x" + config.outputHeight);
        config.release();
        mLock.unlock();
    }

    private void initEncoder(final int width, final int height, final int fps, final Surface surface, EglConst.FLIP flip, EncoderConfig encoderConfig) {
        encoderConfig.outputWidth = width;
        encoderConfig.outputHeight = height;
        encoderConfig.surface = surface;
        encoderConfig.windowSurface = new WindowSurface(mEglCore2, surface, false);
        // Binds the second context without a surface so that the shader program below is created
        // in it.
        EGL14.eglMakeCurrent(mEglCore.getEGLDisplay(), EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_SURFACE, mEglCore2.getEGLContext());
        encoderConfig.frameRect = new FBOFrameRect();
        encoderConfig.frameRect.setFlip(flip);
        encoderConfig.frameRect.setShaderProgram(new WaterSignSProgram());
        encoderConfig.framesPerSeconds = fps;

        // 计算发送间隔
        if (fps > 0) {
            // Integer division; fps 0 or below leaves the value at -1.
            encoderConfig.frameIntervalMs = (1000/ (fps * 4));
        }

        SpeechSpilVoip.onPrintLog(Log.ERROR, TAG, "init encoder in processor end, its surface:" + encoderConfig.surface +
                " fps: " + fps + " width=" + width + " height=" + height);
    }

    /**
     * Runs on the EGL thread with the lock held. It renders input to the frame buffer at input
     * size, then to each display at its view size, then to each encoder.
     */
    private void drawFrame() {
        if (mDisplayWindowSurface == null) {
            try {
                SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "display is null, waiting");
                // await releases the lock while waiting, which lets registerDisplay or stop
                // acquire it and signal.
                mCondition.await();
                SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "display is ok");
            } catch (InterruptedException e) {
                SpeechSpilVoip.onPrintLog(Log.ERROR, TAG, "wait display error:" + e.getMessage());
            }
        }
        // Still null after waking, for example after stop or an interrupt, so this frame is
        // skipped.
        if (mDisplayWindowSurface == null) {
            return;
        }

        float[] textureMatrix = new float[16];
        EGL14.eglMakeCurrent(mEglCore.getEGLDisplay(), mDisplayWindowSurface.getEGLSurface(),
                mDisplayWindowSurface.getEGLSurface(), mEglCore2.getEGLContext());
        mInputFrameBuffer.begin();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glViewport(0, 0, mConfiguration.inputWidth, mConfiguration.inputHeight);
        // The latched frame becomes the content of the external texture, and the transform matrix
        // maps the texture coordinates for it.
        mInputSurfaceTexture.updateTexImage();
        mInputSurfaceTexture.getTransformMatrix(textureMatrix);
        mInputFrameRect.drawFrame(mInputTextureId, textureMatrix);

        mInputFrameBuffer.end();

        // The second pass scales the input-size buffer to the view's current pixel size.
        GLES20.glViewport(0, 0, mDisplayView.getWidth(), mDisplayView.getHeight());
        mInputFBOFrameRect.drawFrame(mInputFrameBuffer.getTextureId());
        mDisplayWindowSurface.swapBuffers();

        // 对另一个视频界面进行控制
        if (mDisplayWindowSurface2 != null) {
            EGL14.eglMakeCurrent(mEglCore.getEGLDisplay(), mDisplayWindowSurface2.getEGLSurface(),
                        mDisplayWindowSurface2.getEGLSurface(), mEglCore2.getEGLContext());
            GLES20.glViewport(0, 0, mDisplayView2.getWidth(), mDisplayView2.getHeight());
            mInputFBOFrameRect.drawFrame(mInputFrameBuffer.getTextureId());
            mDisplayWindowSurface2.swapBuffers();   
        }
        
        // Encoders receive only frames that reached the primary display, since the method returns
        // earlier without one.
        drawEncoders();
    }

    /**
     * Re-sends the last rendered frame-buffer content to the encoders without waiting for new
     * input. This does nothing when no primary display is registered. Frame dropping still
     * applies.
     */
    public void refreshEncodersAsync() {
        mEglHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDisplayWindowSurface != null) {
                    mLock.lock();
                    try {
                        drawEncoders();
                    } catch (Exception e) {
                        SpeechSpilVoip.onPrintLog(Log.ERROR, TAG, "refreshEncodersAsync draw encoder exception: " + e.getMessage());
                    }
                    mLock.unlock();
                }
            }
        });
    }

    private void drawEncoders() {
        for (Map.Entry<Surface, EncoderConfig> entry : mEncoderMap.entrySet()) {
            drawEncoder(entry.getValue());
        }
    }

    private void drawEncoder(EncoderConfig encoderConfig) {
        if (encoderConfig == null) {
            return;
        }

        // Dropped frames return before the timestamp and counters are updated.
        if (encoderConfig.statistics.dropFrame(encoderConfig.framesPerSeconds)) {
            return;
        }

        long now = System.currentTimeMillis();

        encoderConfig.lastOutputTimeMs = now;

        // statistics
        if (++encoderConfig.statistics.counter == 1) {
            encoderConfig.statistics.startTime = now;
        } else if (now - encoderConfig.statistics.startTime >= 5000) {
            SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "" + encoderConfig.surface +
                    " encoder fps: " + encoderConfig.statistics.counter / ((now - encoderConfig.statistics.startTime) / 1000)
                    + ", incoming frame rate: " + encoderConfig.statistics.incomingFrameRate);
            encoderConfig.statistics.counter = 0;
           
        }

        // The encoder's window surface becomes current with the shared context, so it can sample
        // the frame-buffer texture.
        EGL14.eglMakeCurrent(mEglCore.getEGLDisplay(), encoderConfig.windowSurface.getEGLSurface(),
                encoderConfig.windowSurface.getEGLSurface(), mEglCore2.getEGLContext());
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glViewport(0, 0, encoderConfig.outputWidth, encoderConfig.outputHeight);
        encoderConfig.frameRect.drawFrame(mInputFrameBuffer.getTextureId());
        encoderConfig.windowSurface.swapBuffers();
    }

    /**
     * Runs on the EGL thread. The view is compared by reference and its window surface is built on
     * the second context. An earlier second display is released first.
     */
    public void registerDisplay2(final TextureView display) {
        mEglHandler.post(() -> {
            mLock.lock();

            if (mDisplayView2 == display) {
                mLock.unlock();
                return;
            }
        
            if (mDisplayWindowSurface2 != null) {
                mDisplayWindowSurface2.release();
                mDisplayWindowSurface2= null;

                mDisplaySurface2.release();
                mDisplaySurface2 = null;

                mDisplayView2 = null;
            }
            mDisplayView2 = display;
            mDisplaySurface2 = new Surface(mDisplayView2.getSurfaceTexture());
            mDisplayWindowSurface2= new WindowSurface(mEglCore2, mDisplaySurface2 , false);

            mLock.unlock();
        });
    }

    /**
     * Runs on the EGL thread; it does nothing if no second display is registered.
     */
    public void unregisterDisplay2() {
        mEglHandler.post(() -> {

            mLock.lock();
            
            if (mDisplayWindowSurface2 != null) {
                mDisplayWindowSurface2.release();
                mDisplayWindowSurface2= null;

                mDisplaySurface2.release();
                mDisplaySurface2 = null;

                mDisplayView2 = null;
            }

            mLock.unlock();
        });
    }

    /**
     * Applies to the first pass into the frame buffer, so it affects the displays and the encoders
     * alike.
     */
    public void setTransformation(Transformation trans) {
        mInputFrameRect.setTransformation(trans);
    }
}
