/*
 * Runs a camera screen that finds a result either in live preview frames or in one captured JPEG,
 * leaving the processor, the overlay view and the UI reactions to subclasses. onCreate builds the
 * layout and starts processor init on a pool; surfaceChanged records the surface size and, once
 * camera permission is held, startCamera opens the camera, starts preview and focus, and maps the
 * on-screen focus rectangle into image coordinates. Each preview frame goes through processImage
 * to a pooled ImageProcessTask; takePicture instead runs a timeout, autofocus and then
 * takePictureWithoutAutoFocus. Both paths share mProcessingStopped, so only the first non-null
 * result pauses the camera and reaches onProcessImageOk, until restartScan or startCamera clears
 * it. onDestroy stops the camera and frees the processor on a background thread once no task is
 * busy.
 */
package com.quadalor.wallet.base.camera.mertool;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.quadalor.apollon.armor.SecurePay;
import com.quadalor.apollon.permission.PermissionManager;
import com.quadalor.apollon.statusbar.ImmersiveStatusBarManager;
import com.quadalor.apollon.statusbar.StatusBarUtils;
import com.quadalor.apollon.utils.ResUtils;
import com.quadalor.perm.MerToolPermissionManager;
import com.quadalor.perm.bean.MerToolPermInfo;
import com.quadalor.perm.listener.MerToolPermissionListener;
import com.quadalor.perm.listener.MerToolSettingDialogListener;
import com.quadalor.wallet.base.camera.IImageProcess;
import com.quadalor.wallet.base.camera.OnCameraChangeListener;
import com.quadalor.wallet.base.camera.internal.CameraCtrl;
import com.quadalor.wallet.base.camera.internal.CameraProxy;
import com.quadalor.wallet.base.camera.util.ThreadPool;
import com.quadalor.wallet.core.BaseActivity;
import com.quadalor.wallet.core.SDKBaseActivity;
import com.quadalor.wallet.core.utils.LogUtil;
import com.quadalor.wallet.core.utils.WalletGlobalUtils;
import com.quadalor.wallet.paysdk.datamodel.SdkInitResponse;
import com.quadalor.wallet.statistics.api.StatisticManager;
import com.quadalor.wallet.utils.StatHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import newhome.CameraCallback;
import newhome.CameraHolder;
import newhome.FocusScheduler;
import newhome.RuntimeUtil;

public abstract class MerToolCameraBaseActivity extends BaseActivity
        implements SurfaceHolder.Callback, CameraCallback {
    private static final String TAG = "MerToolCameraBaseActivity";

    protected static final int DIALOG_NO_CAMERA_PERMISSION = 96;
    protected static final int DIALOG_NO_CAMERA_GOTO_SETTING = 97;
    /**
     * Business-source codes; whatever getFromBusiness returns is sent as text in the second field
     * of every sendStat event.
     */
    public static final int FROM_OCR_IDCARD_DETECTION = 1;
    public static final int FROM_BANK_CARD_DETECTION = 2;
    public static final int FROM_OCR_BANK_CARD_DETECTION = 3;
    public static final int FROM_DXM_CAMERA = 4;

    public static final int FROM_DXM_SCAN_CODE = 5;

    /**
     * Counts real permission requests made by requestCameraPermission; it is the third field of
     * each sendStat event.
     */
    private int mPermissionRequestCount;

    // 权限检查时，拍照被否决标识
    private boolean mRationaleShownOnce = false;
    // 权限检查时，拍照被否决标识
    private boolean mRationaleShown = false;
    protected boolean mCameraPermissionGranted = false;

    /**
     * onActivityResult handles this request code: ResultCodeExit finishes, ResultCodeStay restarts
     * the scan, and any other result does nothing; results for other request codes always restart
     * the scan.
     */
    public static final int RequestCode = 0x84;
    public static final int ResultCodeExit = 0x4db;
    public static final int ResultCodeStay = 0x4dc;

    protected ViewGroup mContentView;
    private View mTitleBarMargin;
    protected SurfaceView mPreviewView;

    /**
     * When true, startCamera and the no-data watchdog skip their error statistics and error
     * dialogs.
     */
    public boolean mIsJumpPhotoPage = false;

    protected static String mCustomAuthDesc;
    protected static String mCustomSettingDesc;
    protected static String mCustomSettingRetryDesc;

    // 是否使用定制授权逻辑
    protected static boolean mIsCustomAuth = false;

    /**
     * Sized to the core count in onCreate; it runs processor init and every ImageProcessTask, and
     * is destroyed in onDestroy.
     */
    protected ThreadPool mThreadPool;
    protected IImageProcess mImageProcessor;

    private static boolean sUnusedFlag;
    private SurfaceHolder mSurfaceHolder = null;
    private OnCameraChangeListener mCameraChangeListener;
    private CameraHolder mCameraHolder;
    private FocusScheduler mFocusScheduler;
    /**
     * Single gate for results: a compareAndSet from false to true lets only one result through per
     * scan; onDestroy sets it, restartScan and startCamera clear it.
     */
    private final AtomicBoolean mProcessingStopped = new AtomicBoolean(false);
    /**
     * Screen aspect divided by image aspect, set in startCamera; for example a 1080x2340 surface
     * with a 1920x1080 preview gives 2340*1080/1080/1920 = 1.21875.
     */
    protected float mScaleCoefficient = 1.0f;
    protected float mFocusDataYXRatial = 1.0f;
    /**
     * Detection area in image coordinates, filled by mapViewDataBoundary and handed to every
     * preview task.
     */
    private Rect mImageDataRect = new Rect();
    /**
     * Focus area in screen coordinates, passed to setFocusRectValue; mapViewDataBoundary reads its
     * left and top.
     */
    protected Rect mFocusViewRect = new Rect();
    /**
     * Surface width and height from surfaceChanged.
     */
    protected int[] mScreeSize = new int[2];
    /**
     * Preview width and height, read from the camera parameters in startCamera.
     */
    protected int[] mImageSize = new int[2];
    /**
     * Lazily created by acquireImageProcessTask with one slot per core; destroyCamera and
     * ProcessorReleaser set it back to null.
     */
    private ImageProcessTask[] mImageProcessTasks = null;
    /**
     * Becomes 1 only if initProcessor returns true; processImage drops every frame until then.
     */
    private final AtomicInteger mProcessorState = new AtomicInteger(0);
    protected int mRotation;
    /**
     * Runs the no-data watchdog (message 1) created in startCamera; onDestroy clears and drops it.
     */
    protected Handler mMiscEvtHandler = null;
    /**
     * Stays true until a preview frame with at least one nonzero byte arrives, which also cancels
     * the watchdog.
     */
    private AtomicBoolean mWaitingForData = new AtomicBoolean(true);
    private boolean mPermissionResultPending = true;
    /**
     * True while a JPEG capture is in flight; the autofocus callback does nothing while it is set.
     */
    protected boolean mInCaptureProgresses = false;
    /**
     * Set when the capture countdown ends or takePicture throws; a picture that arrives while it
     * is set is discarded and the scan restarted. stopCountDown clears it.
     */
    protected AtomicBoolean mInCaptureTimeOut = new AtomicBoolean(false);
    /**
     * When true, surfaceChanged pauses the camera instead of starting it.
     */
    protected boolean mShouldPauseCamera = false;
    /***
     * handling auto focus threads's messages
     */
    private final Handler mAutoFocusHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int hash = ResUtils.id(getActivity(), "dxm_wallet_auto_focus");
            if (hash == msg.what) {
                CameraHolder holder = mCameraHolder;
                if (holder != null) {
                    mFocusScheduler.cancel(this, hash);

                    CameraProxy proxy = holder.getCameraProxy();
                    if (proxy != null) {
                        try {
                             proxy.autoFocus(mFocusScheduler);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    mFocusScheduler.cancel(null, hash);
                }
            } else {
                super.handleMessage(msg);
            }
        }
    };
    /**
     * One reused runnable; if several updates are queued, each run shows the last value set.
     */
    private FlashUiUpdater mFlashUiUpdater = new FlashUiUpdater();
    /***
     * 摄像头 0 后 1 前
     */
    protected int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    public abstract int getFromBusiness();

    public abstract View getCustomizedView();

    /**
     * Called once in onCreate; a null processor makes onCreate call finish.
     */
    public abstract IImageProcess getImageProcessor();

    /**
     * Gets the first accepted result: from a pool thread on the preview path, or from the picture
     * callback on the capture path.
     */
    public abstract void onProcessImageOk(Object[] result);

    /**
     * startCamera and the permission grant call this before setFocusRectValue, and
     * mapViewDataBoundary runs after both.
     */
    public abstract void relayoutUi();

    public abstract void setFocusRectValue(Rect rect);

    public abstract void updateFlashLightUi(boolean isOpen);

    public abstract void refusedCameraPermissionResult();

    public abstract void isAllowCameraPermisssion(boolean isAllow);

    public abstract void onPermissionDenied();

    /**
     * A value of zero or less is replaced by 1 in mapViewDataBoundary.
     */
    public abstract float getFocusDataYXRatioal();

    /**
     * 透传业务方拍照Token
     * @return  拍照Token
     */
    public static String getToken() {
        return SecurePay.getInstance().getTokenProxy();
    }

    /**
     * Read each time startCamera makes a new FocusScheduler; both delays are 500 ms unless a
     * subclass overrides them.
     */
    public long getFirstFocusDelay() {
        return 500L;
    }

    public long getAutoFocusDelay() {
        return 500L;
    }

    /**
     * Manual focus trigger with the scheduler as callback; it does nothing without an open camera
     * and ignores any error.
     */
    public void autoFoucus() {
        if (mCameraHolder != null) {
            CameraProxy cameraProxy = mCameraHolder.getCameraProxy();
            if (cameraProxy != null) {
                try {
                    cameraProxy.autoFocus(mFocusScheduler);
                } catch (Throwable th) {
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom view is put at index 1, right after the first child of the inflated layout.
        mContentView = (ViewGroup) View.inflate(this,
                ResUtils.layout(getActivity(),
                        "dxm_wallet_camera_detection"), null);
        setContentView(mContentView);
        mImageProcessor = getImageProcessor();
        if (null == mImageProcessor) {
            LogUtil.e(TAG, "onCreate() failed to get ImageProcessor", null);
            finish();
        }
        View view = getCustomizedView();
        mContentView.addView(view, 1);

        mTitleBarMargin = findViewById(ResUtils.id(getActivity(), "title_bar_margin"));
        // Sizes the title-bar margin to the status bar height for the immersive bar.
        setTop(mTitleBarMargin);

        setIsShowMultiWindowTips(true);
        setIsMultiWindowAvailable(false);
        setMultiWindowTipsId("dxm_wallet_base_multi_window_close");
        mPreviewView = (SurfaceView) findViewById(ResUtils
                .id(getActivity(), "surfaceview"));
        // Keeps the screen on during preview; the surface callbacks below drive the whole camera
        // lifecycle.
        mPreviewView.getHolder().setKeepScreenOn(true);
        mPreviewView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mPreviewView.getHolder().addCallback(this);

        if (null == mThreadPool) {
            int core = RuntimeUtil.getCoreCount();
            mThreadPool = ThreadPool.create(core, "ImageProcessor");
        }
        // Init runs off the calling thread, so processImage ignores frames until mProcessorState
        // turns 1.
        if (null != mImageProcessor) {
            mThreadPool.executeTask(new Runnable() {
                public void run() {
                    mProcessorState.set(mImageProcessor.initProcessor() ? 1 : 0);
                }
            });
        }
        WalletGlobalUtils.showStr = "";
    }

    @Override
    public Dialog onCreateDialog(int which) {
        return super.onCreateDialog(which);
    }

    @Override
    public void onPrepareDialog(int which, Dialog dialog) {
        super.onPrepareDialog(which, dialog);
        switch (which) {
            // Id 3 is the camera error dialog used by onCameraError, startCamera and the watchdog;
            // dismissing it resets CameraCtrl and closes the screen.
            case 3:
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        WalletGlobalUtils.showStr = "";
                        CameraCtrl ctrl = CameraCtrl.getInstance();
                        if (null != ctrl) {
                            ctrl.reset();
                        }

                        finish();
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: RequestCode with ResultCodeExit finishes, RequestCode with ResultCodeStay falls
        // through to restartScan, and RequestCode with any other code returns with no action.
        if (RequestCode == requestCode && resultCode != ResultCodeStay) {
            if (resultCode == ResultCodeExit) {
                finish();
            }
            return;
        }
        restartScan();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The stop flag is set first so running tasks exit early and late results are rejected;
        // the releaser then waits for busy tasks before the processor is destroyed.
        mProcessingStopped.set(true);
        if (mMiscEvtHandler != null) {
            mMiscEvtHandler.removeCallbacksAndMessages(null);
            mMiscEvtHandler = null;
        }
        stopCamera();
        if (null != mImageProcessor) {
            (new MerToolCameraBaseActivity.ProcessorReleaser(this)).start();
        }
        if (null != mThreadPool) {
            mThreadPool.destroy();
            mThreadPool = null;
        }
        // Called straight on the current thread, not through FlashUiUpdater.
        updateFlashLightUi(false);
        mShouldPauseCamera = false;

        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // May run more than once; startCamera opens a camera only when none is held, so a repeat
        // only restarts preview and focus.
        mScreeSize[0] = width;
        mScreeSize[1] = height;
        mSurfaceHolder = holder;

        if (mShouldPauseCamera) {
            pauseCamera();
            return;
        }
        // Without the permission nothing starts here; the grant branch of
        // onRequestPermissionsResult starts the camera instead.
        if (PermissionManager.checkCallingPermission(getActivity(), Manifest.permission.CAMERA)) {
            mCameraPermissionGranted = true;
            startCamera();
            isAllowCameraPermisssion(true);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        updateFlashUi(false);
        mSurfaceHolder = null;
        stopCamera();
    }

    /**
     * Clears the stop flag. With a camera still held it resumes preview on the preview view and
     * sends a focus message; with none, for example after switchCamera or surfaceDestroyed, it
     * runs startCamera.
     */
    public void restartScan() {
        mProcessingStopped.set(false);
        if (mCameraHolder != null) {
            mCameraHolder.startPreview(mPreviewView.getHolder());
            mAutoFocusHandler
                    .obtainMessage(
                            ResUtils.id(getActivity(), "dxm_wallet_auto_focus"))
                    .sendToTarget();
        } else {
            startCamera();
        }

    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    public void stopCamera() {
        if (null != mCameraHolder) {
            mCameraHolder.release(false);
            mCameraHolder = null;
        }
    }

    /**
     * Cancels focus scheduling, stops preview and turns the flash off, but keeps the camera so
     * restartScan can resume without reopening it.
     */
    public void pauseCamera() {
        if (null != mFocusScheduler) {
            int hash = ResUtils
                    .id(getActivity(), "dxm_wallet_auto_focus");
            mFocusScheduler.cancel(null, hash);
        }
        if (null != mCameraHolder) {
            mCameraHolder.stopPreview();
            setFlashOn(false);
        }
    }

    /**
     * Starts the capture timeout first; mAutoFocusCallback then decides when to take the picture.
     */
    public void takePicture() {
        startCountDown();
        CameraHolder holder = mCameraHolder;
        if (holder != null) {
            CameraProxy proxy = holder.getCameraProxy();
            if (proxy != null) {
                proxy.autoFocus(mAutoFocusCallback);
            }
        }
    }

    /**
     * 拍摄照片
     */
    public void takePictureWithoutAutoFocus(CameraProxy cameraProxy) {
        if (null != cameraProxy) {
            try {
                mInCaptureProgresses = true;
                final long startTime = System.currentTimeMillis();
                cameraProxy.takePicture(null, null, null,
                        new Camera.PictureCallback() {
                            @Override
                            public void onPictureTaken(final byte[] data,
                                                       Camera camera) {
                                // Records the time from the capture request to the callback, in
                                // milliseconds.
                                StatisticManager
                                        .onEventWithValue(
                                                "sdk_self_define_takepic_callback_interval",
                                                String.valueOf(System
                                                        .currentTimeMillis()
                                                        - startTime));
                                // A picture that arrives after the timeout is thrown away and the
                                // scan starts again.
                                if (mInCaptureTimeOut.get()) {
                                    pauseCamera();
                                    restartScan();
                                } else if (null != mImageProcessor) {
                                    Object[] result = mImageProcessor
                                            .processImageJpegData(data,
                                                    mImageSize[0], mImageSize[1]);
                                    // The compareAndSet makes sure only one result, from either
                                    // path, is reported per scan.
                                    if (null != result && mProcessingStopped.compareAndSet(false, true)) {
                                        pauseCamera();
                                        onProcessImageOk(result);
                                    }
                                } else {
                                    pauseCamera();
                                    restartScan();
                                }
                                mInCaptureProgresses = false;
                            }
                        });
            } catch (Throwable th) {
                String msg = th.getMessage();
                // Marking a timeout makes any later picture callback restart the scan rather than
                // process data.
                mInCaptureTimeOut.set(true);
                mInCaptureProgresses = false;
                StatisticManager.onEventWithValue("sdk_self_define_take_picture_failed", msg);
            }
        }
    }

    /**
     * Retry rule: a success resets retryCount to 0 and captures; the first failure (count 1)
     * retries focus, the second (count 2) captures anyway. The count stays above 1 after such a
     * capture, so a later failure captures at once until a success resets it.
     */
    private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        public int retryCount = 0;

        public void onAutoFocus(boolean success, Camera camera) {

            //如果自动聚焦回来的时候,当前正在拍照或者已经开始了拍照的过程就不执行下面的逻辑了
            if (null == mCameraHolder || null == mCameraHolder.getCameraProxy()
                    || mInCaptureProgresses) {
                return;
            }
            CameraProxy cameraProxy = mCameraHolder.getCameraProxy();
            if (success) {
                retryCount = 0;

                takePictureWithoutAutoFocus(cameraProxy);
            } else {
                if (++retryCount > 1) {
                    takePictureWithoutAutoFocus(cameraProxy);
                } else {
                    cameraProxy.retryAutoFocus(mAutoFocusCallback, "auto");
                }
            }
        }
    };


    /**
     * Reusable worker for one slot of mImageProcessTasks; it holds the latest frame and a scratch
     * buffer whose size the processor chooses.
     */
    public class ImageProcessTask implements Runnable {
        public final String mTag = ImageProcessTask.class.getSimpleName();
        public byte[] mData;
        public int mWidth;
        public int mHeight;
        public Rect mRect;
        public byte[] mBuffer = null;
        public final AtomicBoolean mBusy = new AtomicBoolean(false);

        public void setData(byte[] data, int width, int height, Rect rect) {
            mData = data;
            mWidth = width;
            mHeight = height;
            mRect = rect;
            // The buffer is kept when the size is unchanged, so a steady detection rectangle
            // allocates it only once.
            int bufSize = mImageProcessor.getRecycledBufSize(rect.width(), rect.height());
            if (null != mBuffer && mBuffer.length == bufSize) {
                return;
            }
            mBuffer = new byte[bufSize];
        }

        public boolean isBusy() {
            return mBusy.get();
        }

        public void run() {
            // Leaves at once when processing has stopped, clearing busy so the releaser can
            // finish.
            if (mProcessingStopped.get()) {
                mBusy.set(false);
                return;
            }
            // The busy flag guards against the same task running twice at once.
            if (!mBusy.compareAndSet(false, true)) {
                LogUtil.e(
                        mTag,
                        "internal error", null);
                return;
            }
            Object[] result = mImageProcessor.processImage(mData, mWidth,
                    mHeight, mRect, mBuffer);
            if (null != result
                    && mProcessingStopped.compareAndSet(false, true)) {
                // Runs on the pool thread, and the result is delivered before preview is paused.
                onProcessImageOk(result);
                pauseCamera();
            }
            mBusy.set(false);
        }
    }

    /**
     * Waits off the main thread, polling every 100 ms, until no task is busy, then destroys the
     * processor; a weak reference keeps the thread from holding the activity alive.
     */
    public static class ProcessorReleaser extends Thread {
        public WeakReference<MerToolCameraBaseActivity> mActivityRef;

        public ProcessorReleaser(MerToolCameraBaseActivity activity) {
            this.mActivityRef = new WeakReference<>(activity);
        }

        public final boolean allTasksIdle() {
            MerToolCameraBaseActivity activity = mActivityRef.get();
            if (null == activity) {
                return false;
            }
            // A missing or empty task array counts as idle; null slots are skipped.
            if (null != activity.mImageProcessTasks && activity.mImageProcessTasks.length != 0) {
                ImageProcessTask[] tasks = activity.mImageProcessTasks;
                for (ImageProcessTask task : tasks) {
                    if (null != task && task.isBusy()) {
                        return false;
                    }
                }
                return true;
            }
            return true;
        }

        public void run() {
            // This local strong reference keeps the weak reference valid for the whole wait, so
            // allTasksIdle cannot return false just because the activity was collected.
            MerToolCameraBaseActivity activity = mActivityRef.get();
            if (null == activity) {
                return;
            }
            try {
                while (!allTasksIdle()) {
                    Thread.sleep(100);
                }
            } catch (InterruptedException itre) {
                LogUtil.e(TAG, itre.getMessage(), itre);
            }
            // Also reached after an interrupt, so the processor is destroyed even if the wait is
            // cut short.
            activity.mImageProcessor.destroyProcessor();
            activity.mImageProcessTasks = null;
        }
    }

    /**
     * 停止拍照计时
     */
    public void stopCountDown() {
        // Clears the timeout flag only when a timer existed, including one that has already
        // finished.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mInCaptureTimeOut.set(false);
        }
    }

    private CountDownTimer mCountDownTimer;

    /**
     * 开始拍照计时
     */
    private void startCountDown() {
        stopCountDown();

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        // Tick interval equals the total, so onTick does no work; after the configured wait
        // onFinish marks a timeout and ends the capture state.
        mCountDownTimer = new CountDownTimer(SdkInitResponse.getInstance().getTakePicWaitTime(),
                SdkInitResponse.getInstance().getTakePicWaitTime()) {
            @Override
            public void onFinish() {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mInCaptureTimeOut.set(true);
                    mInCaptureProgresses = false;
                }
            }

            @Override
            public void onTick(long time) {

            }
        };
        mCountDownTimer.start();
    }


    /**
     * 获取应用程序名称
     */
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    @Override
    public SDKBaseActivity.BottomBarType getBottomBarType() {
        return SDKBaseActivity.BottomBarType.NONE;
    }

    /**
     * 沉浸式状态栏设置
     */
    @Override
    public boolean isStatusbarTextColorBlack() {
        return false;
    }

    public void setTop(View top) {
        LinearLayout.LayoutParams statusBarHeightLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(getActivity()));
        top.setLayoutParams(statusBarHeightLayoutParams);
        ImmersiveStatusBarManager.setTopBar(getActivity(), top, isStatusbarTextColorBlack());
    }

    /**
     * 权限申请
     */
    public void requestCameraPermission(EnterPermGuideInfo permGuideInfo) {
        // Does nothing if the permission is already held or no guide info is given; otherwise it
        // counts the attempt and requests with code 1, which onRequestPermissionsResult handles.
        if (!PermissionManager.checkCallingPermission(getActivity(), Manifest.permission.CAMERA)) {

            if (null == permGuideInfo) {
                return;
            }
            mPermissionRequestCount++;
            sendStat("applyQuadaLorCameraPermission", mPermissionRequestCount);

            EnterPermGuideInfo.GuideInfo guideInfo = permGuideInfo.getCameraGuide();

            MerToolPermissionManager.request(this, new MerToolPermInfo.Builder(Manifest.permission.CAMERA, 1)
                            .isShowAimGuide(permGuideInfo.isShowPermGuide() == 1)
                            .isShowRejectGuide(permGuideInfo.isShowRejectGuide() == 1)
                            .aimTitle(guideInfo.getAimTitle()).aimDesc(guideInfo.getAimDesc())
                            .rejectTitle(guideInfo.getRejectTitle()).rejectDesc(guideInfo.getRejectDesc()).build(),
                    new MerToolPermissionListener() {
                        @Override
                        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                            // Sends the library's result to this activity's own handler.
                            MerToolCameraBaseActivity.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        }
                    }, new MerToolSettingDialogListener() {
                        @Override
                        public void onCloseSettingDialog() {
                            sendStat("refuseQuadaLorCameraPermission", mPermissionRequestCount);
                        }

                        @Override
                        public void onGotoSetting() {

                        }
                    });
        }
    }


    /**
     * 权限处理回调
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A first result of 0 is PackageManager.PERMISSION_GRANTED. Example denials: first deny
        // with rationale only sets flags; a second deny calls refusedCameraPermissionResult; a
        // later deny without rationale, which means do not ask again, reports only if a rationale
        // was seen before.
        if (requestCode == 1) {
            mPermissionResultPending = true;
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
                mCameraPermissionGranted = true;
                relayoutUi();
                setFocusRectValue(mFocusViewRect);
                // Relayout and focus-rect setup run before startCamera so the camera start sees
                // the new layout.
                startCamera();
                sendStat("obtainedQuadaLorCameraPermission", mPermissionRequestCount);
                isAllowCameraPermisssion(true);
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                mRationaleShown = true;

                if (!mRationaleShownOnce) {
                    mRationaleShownOnce = true;
                } else {
                    refusedCameraPermissionResult();
                }

            } else if (mRationaleShown) {
                refusedCameraPermissionResult();
            }

        }

    }

    /**
     * 拍照扫码埋点
     */
    private void sendStat(String exceptionName, int requestCount) {
        // Event fields in order: process id, business source, request count.
        ArrayList<String> list = new ArrayList();
        list.add(StatHelper.getProcesssId());
        list.add(getFromBusiness() + "");
        list.add(requestCount + "");
        StatisticManager.onEventWithValues(exceptionName, list);
    }

    private void onCameraError() {
        sendStat("refuseQuadaLorCameraPermission", mPermissionRequestCount);
        onPermissionDenied();
        showBaseDialog(3,
                ResUtils.getString(getActivity(), "dxm_wallet_camera_error"));
    }

    /**
     * Synchronized so concurrent callers share one array. The first call builds the array and
     * fills slot 0; later calls return the first empty slot, filled with a new task, or the first
     * idle task. With 4 cores and all 4 busy it returns null and the frame is dropped.
     */
    private synchronized ImageProcessTask acquireImageProcessTask() {
        if (null == mImageProcessTasks) {
            mImageProcessTasks = new ImageProcessTask[RuntimeUtil.getCoreCount()];
            mImageProcessTasks[0] = new ImageProcessTask();
            return mImageProcessTasks[0];
        } else {
            for (int i = 0; i < mImageProcessTasks.length; ++i) {
                ImageProcessTask task = mImageProcessTasks[i];
                if (null == task) {
                    mImageProcessTasks[i] = new ImageProcessTask();
                    return mImageProcessTasks[i];
                } else if (!task.isBusy()) {
                    return mImageProcessTasks[i];
                }
            }
        }
        return null;
    }

    @Override
    public void processImage(byte[] data) {
        // Frames are dropped after a result or before processor init has succeeded.
        if (mProcessingStopped.get() || (1 != mProcessorState.get())) {
            return;
        }
        ImageProcessTask task = acquireImageProcessTask();
        if (null == task || null == mCameraHolder) {
            return;
        }
        // Checked again because a result may have been accepted while a task was being acquired.
        if (mProcessingStopped.get()) {
            return;
        }

        task.setData(data, mImageSize[0], mImageSize[1], mImageDataRect);
        mThreadPool.executeTask(task);

        // An all-zero frame does not count as data; the first frame with any nonzero byte ends the
        // wait and cancels the watchdog.
        if (mWaitingForData.get()) {
            boolean hasData = false;
            for (byte b : data) {
                if (0 != b) {
                    hasData = true;
                    break;
                }
            }
            if (hasData) {
                mWaitingForData.compareAndSet(true, false);
                if (null != mMiscEvtHandler) {
                    mMiscEvtHandler.removeCallbacksAndMessages(null);
                }
            }
        }
    }

    @Override
    public boolean initCamera(int imgWidth, int imgHeight, int format, int bufCount) {
        if (null != mCameraChangeListener) {
            mCameraChangeListener.onCameraOpen();
        }
        return true;
    }

    @Override
    public void destroyCamera() {
        if (null != mCameraChangeListener) {
            mCameraChangeListener.onCameraClose();
        }
        if (null != mImageProcessTasks) {
            for (int i = 0; i < mImageProcessTasks.length; ++i) {
                mImageProcessTasks[i] = null;
            }
            mImageProcessTasks = null;
        }
    }

    /**
     * 映射一下预览区域与检测区域
     */
    public void mapViewDataBoundary(Rect dataBoundary) {
        mFocusDataYXRatial = getFocusDataYXRatioal();
        if (0 >= mFocusDataYXRatial) {
            mFocusDataYXRatial = 1;
        }

        float ratioWidth = (float) mFocusViewRect.left / (float) mScreeSize[0];
        dataBoundary.top = Math.round(mImageSize[1] * ratioWidth);
        dataBoundary.bottom = mImageSize[1] - dataBoundary.top;

        float ratioHeight = (float) mFocusViewRect.top / (float) mScreeSize[1];
        dataBoundary.left = Math.round(mImageSize[0] * ratioHeight);
        dataBoundary.right = Math.round(((float) dataBoundary.height()) * mFocusDataYXRatial + dataBoundary.left);
    }

    public CameraProxy getCameraProxy() {
        return null != mCameraHolder ? mCameraHolder.getCameraProxy() : null;
    }

    /**
     * Opens the camera only if none is held; preview, focus, sizes and the detection rect are set
     * up only once a surface is known, so an early call leaves that work to surfaceChanged.
     */
    private boolean startCamera() {
        if (null == mCameraHolder) {
            // Display rotation for the chosen camera, passed to open together with NV21 format and
            // a count of 10.
            mRotation = CameraHolder.getDisplayRotation(getActivity(), cameraId);
            mCameraHolder = CameraHolder.open(cameraId, mScreeSize[0], mScreeSize[1], mRotation,
                    ImageFormat.NV21, 10, this);
            // A failed open counts as a device without camera access unless mIsJumpPhotoPage is
            // set.
            if (mCameraHolder == null) {
                if (!mIsJumpPhotoPage) {
                    sendStat("noCameraPermissionDevice", mPermissionRequestCount);
                    onCameraError();
                }

                return false;
            }
        }

        if (null != mSurfaceHolder && null != mCameraHolder) {
            mCameraHolder.startPreview(mSurfaceHolder);

            // A new scheduler each start, so the current delay getters are used.
            mFocusScheduler = new FocusScheduler();
            mFocusScheduler.setAutoFocusDelay(getAutoFocusDelay());
            mFocusScheduler.setFirstFocusDelay(getFirstFocusDelay());

            mAutoFocusHandler.obtainMessage(
                            ResUtils.id(getActivity(), "dxm_wallet_auto_focus"))
                    .sendToTarget();

            try {
                Camera.Parameters params = mCameraHolder.getCameraProxy().getParameters();

                Camera.Size szPreview = params.getPreviewSize();
                mImageSize[0] = szPreview.width;
                mImageSize[1] = szPreview.height;
            } catch (Throwable th) {
                String errorFeedback = ResUtils.getString(getActivity(),
                        "dxm_wallet_camera_error");
                if (!mIsJumpPhotoPage) {
                    showBaseDialog(3, errorFeedback);
                }
                return false;
            }

            mScaleCoefficient = ((float) mScreeSize[1]) * ((float) mImageSize[1])
                    / ((float) mScreeSize[0]) / ((float) mImageSize[0]);
            // Order matters: setFocusRectValue handles mFocusViewRect, then mapViewDataBoundary
            // reads it.
            relayoutUi();
            setFocusRectValue(mFocusViewRect);
            mapViewDataBoundary(mImageDataRect);
        }
        mProcessingStopped.set(false);
        if (null == mMiscEvtHandler) {
            mMiscEvtHandler = new Handler() {
                public void handleMessage(Message msg) {
                    if (1 == msg.what && mWaitingForData.get()) {
                        String errorFeedback = ResUtils
                                .getString(
                                        getActivity(),
                                        "dxm_wallet_camera_error");
                        if (!mIsJumpPhotoPage) {
                            sendStat("noCameraPermissionDevice", mPermissionRequestCount);
                            showBaseDialog(3, errorFeedback);
                        }

                    }
                }
            };
        } else {
            // Removing the old message keeps a single pending watchdog per start.
            mMiscEvtHandler.removeMessages(1);
        }
        // If no frame with nonzero data arrives within 3000 ms, the watchdog shows the camera
        // error dialog.
        mMiscEvtHandler.sendEmptyMessageDelayed(1, 3000);
        return true;
    }

    /**
     * Returns false whenever no camera is held, whatever CameraCtrl reports.
     */
    private boolean isFlashOn() {
        boolean isFlashOn = false;
        if (null != mCameraHolder) {
            CameraCtrl cameraCtrl = CameraCtrl.getInstance();
            isFlashOn = cameraCtrl.isFlashOn();
        }
        return isFlashOn;
    }

    /**
     * 切换前后置
     */
    public void switchCamera() {
        // Only with more than one camera: toggles the facing id, releases the camera, and
        // restartScan reopens it through startCamera.
        if (CameraCtrl.getInstance().isSupportMultiCamera()) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            } else if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            stopCamera();
            restartScan();
        }
    }


    /**
     * 切换闪光灯状态
     */
    public void triggerFlash() {
        boolean isFlashOn = isFlashOn();
        isFlashOn = !isFlashOn;
        setFlashOn(isFlashOn);
    }

    /**
     * 设置灯光开关
     */
    private void setFlashOn(boolean on) {
        // Changes the flash only when its state differs, then shows the state read back from
        // CameraCtrl rather than the one asked for.
        if (null != mCameraHolder) {
            CameraCtrl cameraCtrl = CameraCtrl.getInstance();
            if (cameraCtrl.isFlashOn() != on) {
                cameraCtrl.setFlashOn(on);
            }
            updateFlashUi(cameraCtrl.isFlashOn());
        }
    }

    /**
     * Posts to the UI thread because focus and processing callbacks may call this from other
     * threads.
     */
    private void updateFlashUi(boolean flashOn) {
        mFlashUiUpdater.setFlashOn(flashOn);
        getActivity().runOnUiThread(mFlashUiUpdater);
    }

    public class FlashUiUpdater implements Runnable {
        public boolean mFlashOn;

        public void setFlashOn(boolean value) {
            mFlashOn = value;
        }

        @Override
        public void run() {
            updateFlashLightUi(mFlashOn);
        }
    }

}
