/*
 * Shared base for the app's activities. onCreate fixes orientation and display-cutout mode, starts
 * the core network service, registers the activity with ActivityStackManager and wires swipe-back,
 * then runs the subclass hooks getLayoutId, initView, initParam, initHandler and initListener in
 * that order. onPause and onResume keep a static background timestamp that decides whether a
 * heartbeat is due, and onResume refreshes caches; onDestroy undoes the registrations. The launch
 * and finish wrappers choose transition animations and prepare the swipe background. Static
 * helpers hand stack queries and bulk closing to ActivityStackManager, and a static callback list
 * lets activities wait until the flutter side has a logged-in user.
 */
package com.baidu.hi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.baidu.hi.activities.Logo;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.beep.logic.BeepLogic;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.debug.LoginLogger;
import com.baidu.hi.logic.CacheManager;
import com.baidu.hi.logic.ConfStrongReminderLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.multitask.MultiTaskManager;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.ui.swipe.SwipeBackLayout;
import com.baidu.hi.utils.AppStateUtils;
import com.baidu.hi.utils.EappLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PadCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import account2.AccountManager2;

import app.command.UserSetCommand;

import app.permission.PermissionUtil;

/**
 * activity基类
 */
public abstract class BaseActivity extends SelectActivity {
    private static final String TAG = "BaseBridgeActivity";

    /**
     * Return value of getLayoutId that makes onCreate skip setContentView, so the subclass
     * supplies its content some other way, for example in initView.
     */
    public static final int NO_LAYOUT = 0;

    /**
     * Read in onCreate before any subclass hook runs, so a subclass must set it in a field
     * initializer or constructor; it only matters on API 26 phone layouts, where it switches the
     * requested orientation to SCREEN_ORIENTATION_BEHIND.
     */
    public boolean isTransActivity = false;

    /**
     * While true, onConfigurationChanged treats a change that keeps the orientation as a size
     * change and requests orientation again; updateVersionOOrientation sets it to false.
     */
    public boolean needUpdateOrientation = true;

    /**
     * Copy of the configuration taken at the end of onCreate and after each
     * onConfigurationChanged, so each change is compared with the one before it; it is null until
     * onCreate finishes.
     */
    @Nullable
    public Configuration oldConfiguration;

    /**
     * 定义手指滑动方向
     */
    private static final int GESTURE_FLING_UP = 1;
    /**
     * Directions that the fling listener in dispatchTouchProcess passes to checkFling.
     */
    private static final int GESTURE_FLING_DOWN = 2;
    public static final int GESTURE_FLING_LEFT = 3;
    public static final int GESTURE_FLING_RIGHT = 4;

    /**
     * 定义手指的初始位置
     */
    public int xStart;
    public int yStart;

    /**
     * 定义手指移动的距离
     */
    public int xMove;
    /**
     * xMove keeps its sign, so only a rightward drag can pass the 80-pixel checks, while yMove is
     * the absolute vertical distance; both are reset to 0 on ACTION_DOWN.
     */
    public int yMove;

    /**
     * Set once a synthetic ACTION_CANCEL has been sent for the current gesture, so at most one is
     * sent; the next ACTION_DOWN clears it.
     */
    private boolean canceled = false;

    /**
     * 手势监听
     */
    private volatile GestureDetector gestureDetector;

    /**
     * Created lazily on the first dispatchDoubleTouchProcess call; volatile so the double-checked
     * creation publishes a fully built detector.
     */
    private volatile ScaleGestureDetector mMultiTouchDetector;

    /**
     * Turns a pinch into one font-size step. onScaleBegin resets the history and suppresses
     * EappLogic toasts, and onScale records the last three factors that differ from 1. onScaleEnd
     * then zooms the top activity in or out based on the oldest of those factors and turns toasts
     * back on.
     */
    public static class FontSizeScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        public FontSizeScaleListener() {
        }

        /* 多点触摸系数，在每次多点过程中都有可能会调用onScale数次，
         * 记录最近三次有效的缩放系数。
         * */
        public float scaleOldest = 1.0f;
        public float scaleMiddle = 1.0f;
        public float scaleLatest = 1.0f;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = detector.getScaleFactor();
            LogUtil.d(TAG, "FontSize::onScale: " + scale);
            // Factors within about 1e-5 of 1 are ignored, so the history only shifts on frames
            // with real scaling; for example, factors 1.04, 1.000001, 1.03 and 1.02 leave oldest
            // 1.04, middle 1.03 and latest 1.02.
            if (scale < 0.999999 || scale > 1.00001) { // 不跟1趋等即为有缩放
                scaleOldest = scaleMiddle;
                scaleMiddle = scaleLatest;
                scaleLatest = scale;
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            LogUtil.d(TAG, "FontSize::onScaleBegin");
            // scaleLatest is not reset here. With three or more qualifying onScale calls,
            // scaleOldest is the third-latest factor of this gesture; with a single call it stays
            // 1.0 and onScaleEnd does nothing.
            scaleMiddle = scaleOldest = 1.0f;
            EappLogic.getInstance().setSuppressToast(true); // 防止FontUtil.zoomIn/zoomOut出现重复的toast
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            LogUtil.d(TAG, "FontSize::onScaleEnd: " + scaleLatest + " -->" + detector.getScaleFactor());
            // Only the direction counts, not the size: any scaleOldest above 1.0 gives one zoomIn
            // step, any below gives one zoomOut, and exactly 1.0 gives none.
            if (scaleOldest > 1.0) { // 放大
                EappLogic.getInstance().zoomIn(BaseActivity.getTopActivity(), false);
            } else if (scaleOldest < 1.0) { // 缩小
                EappLogic.getInstance().zoomOut(BaseActivity.getTopActivity(), false);
            }
            EappLogic.getInstance().setSuppressToast(false);
        }

    }

    /**
     * onCreate calls these hooks after setContentView in the order initView, initParam,
     * initHandler, initListener, and passes this activity as the context to each.
     */
    protected abstract void initListener(Context content);

    protected abstract void initParam(Context content);

    protected abstract void initView(Context content);

    /**
     * onCreate registers the returned Handler with UIEvent, and onDestroy calls initHandler again
     * to get the handler it unregisters.
     */
    protected abstract Handler initHandler();

    /**
     * Layout resource that onCreate sets as content; return NO_LAYOUT to skip setContentView.
     */
    protected abstract int getLayoutId();

    /**
     * Called by the fling listener with one of the GESTURE_FLING_ constants; it does nothing
     * unless a subclass overrides it.
     */
    protected void checkFling(int fling) {
    }

    /**
     * Dispatches normally and returns that result; the tracking below runs only when that dispatch
     * throws. In that case ACTION_DOWN records the start point, and ACTION_MOVE computes the
     * offsets. A rightward drag of more than 80 pixels with less than 80 pixels of vertical drift
     * sends one ACTION_CANCEL copy in place of the event. Otherwise the event goes through the
     * fling detector and is dispatched again. An IndexOutOfBoundsException or
     * IllegalArgumentException in this path ends in false.
     */
    public boolean dispatchTouchProcess(MotionEvent ev) {
        try {
            boolean ret = super.dispatchTouchEvent(ev);
            return ret;
        } catch (Exception e) {
            LogUtil.e(TAG, "dispatchTouchProcess has exception. " + e.getMessage());
            try {
                //记录坐标
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    canceled = false;
                    xMove = 0;
                    yMove = 0;
                    xStart = (int) ev.getX();
                    yStart = (int) ev.getY();
                } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    xMove = x - xStart;
                    yMove = Math.abs(y - yStart);

                    // Example: down at (100, 300) and a move to (190, 340) give xMove 90 and yMove
                    // 40, so the cancel is sent; later moves in the same gesture are dispatched
                    // normally because canceled is already true.
                    if (xMove > 80 && yMove < 80 && !canceled) {
                        // obtain makes a copy, so the incoming event keeps its original action.
                        MotionEvent cancelEv = MotionEvent.obtain(ev);
                        cancelEv.setAction(MotionEvent.ACTION_CANCEL);
                        canceled = true;
                        return super.dispatchTouchEvent(cancelEv);
                    }
                }

                // 初始化手势探测器
                if (gestureDetector == null) {
                    // The inner null test stops a thread that waited on the lock from replacing a
                    // detector another thread has just created.
                    synchronized (GestureDetector.class) {
                        if (gestureDetector == null) {
                            GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
                                // 松开手势事件
                                @Override
                                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                                       float velocityY) {
                                    // e1表示移动事件的起始位置，e2表示移动终点的位置

                                    // Horizontal movement was faster than vertical movement
                                    if (Math.abs(velocityX) > Math.abs(velocityY)) {
                                        // Left to right
                                        if (velocityX > 0) {
                                            // A rightward fling is reported only when the last
                                            // recorded ACTION_MOVE offsets pass the same 80-pixel
                                            // thresholds; leftward and vertical flings are
                                            // reported by velocity alone.
                                            if (xMove > 80 && yMove < 80) {
                                                checkFling(GESTURE_FLING_RIGHT);
                                            }
                                        }
                                        // Right to left
                                        else {
                                            checkFling(GESTURE_FLING_LEFT);
                                        }
                                    } else { // Vertical movement was faster than horizontal movement
                                        if (velocityY > 0) {
                                            // Top to bottom
                                            checkFling(GESTURE_FLING_DOWN);
                                        } else {
                                            // Bottom to top
                                            checkFling(GESTURE_FLING_UP);
                                        }
                                    }
                                    return super.onFling(e1, e2, velocityX, velocityY);
                                }
                            };
                            gestureDetector = new GestureDetector(BaseActivity.this, gestureListener);
                        }
                    }
                }
                // The detector has to see every event, ACTION_DOWN included, to work out fling
                // velocities.
                gestureDetector.onTouchEvent(ev);
                return super.dispatchTouchEvent(ev);
            } catch (IndexOutOfBoundsException | IllegalArgumentException ex) {
                LogUtil.e(TAG, "", ex);
            }
        }
        return false;
    }

    /**
     * Feeds the event to the pinch detector, which is built with a new FontSizeScaleListener on
     * first use; returns the detector's result, or false after logging if it throws.
     */
    public boolean dispatchDoubleTouchProcess(MotionEvent ev) {
        try {
            if (mMultiTouchDetector == null) {
                synchronized (FontSizeScaleListener.class) {
                    if (mMultiTouchDetector == null) {
                        FontSizeScaleListener multiTouchSuccess = new FontSizeScaleListener();
                        mMultiTouchDetector = new ScaleGestureDetector(BaseActivity.this, (ScaleGestureDetector.OnScaleGestureListener) multiTouchSuccess);
                    }
                }
            }
            boolean is = mMultiTouchDetector.onTouchEvent(ev);
            return is;
        } catch (Exception me) {
            LogUtil.e(TAG, "FontSize::ScaleGestureDetector got into a bad state!", me);
            return false;
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Every permission result goes to PermissionUtil without calling super, as the lint
        // suppression above acknowledges.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {

        //标记启动的首个activity
        if (IS_APP_STARTED.compareAndSet(false, true)) {
            // IS_APP_STARTED flips only once per process, so only the first BaseActivity created
            // is logged as the start point.
            LoginLogger.log(LoginLogger.LogTypeEnum.init, "onCreate " + getLocalClassName());
        }

        // Tablet or large-screen layouts take their orientation from PadCheckUtils and, on API 28
        // and later, draw into the short-edge display cutout. Other devices are held in portrait
        // with the default cutout mode. All of this runs before super.onCreate and setContentView.
        if (Utils.shouldUseTabletLayout(this) || Utils.isLargeScreenLayout(this)) {
            int orientation = PadCheckUtils.getTargetOrientation(this);
            setRequestedOrientation(orientation);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(layoutParams);
            }
        } else {
            // On API 26 a translucent activity follows the orientation of the activity behind it
            // instead of locking to portrait.
            if (isTransActivity && Build.VERSION.SDK_INT == 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                getWindow().setAttributes(layoutParams);
            }
        }
        HiActionBar.setChangeEnable(true);
        NetManager.getInstance().startAndBindCoreService();
        super.onCreate(savedInstanceState);
        // Added right after super.onCreate and removed in onPause once finishing and in onDestroy,
        // which keeps getTopActivity and the close helpers in step with the live activities.
        addActivity(this);
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(1);
        //滑动返回相关设置
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onSwipeStart() {
            }

            @Override
            public void onSwipeProgress(int edgeFlag, float progress) {
            }

            @Override
            public void onScroll(float progress) {
                // Passes swipe-back scroll progress to the overridable onScroll; the other swipe
                // events are ignored.
                BaseActivity.this.onScroll(progress);
            }

            @Override
            public void onStateChanged(int state) {
            }
        });

        // Every activity except Logo touches the FrescoImageLoader singleton here, so it exists
        // before the subclass hooks below run.
        if (!(this instanceof Logo)) {
            FrescoImageLoader.getInstance();
        }

        // 获取layout布局
        int layoutId = getLayoutId();
        if (layoutId != NO_LAYOUT) {
            setContentView(layoutId);
        }
        initView(this);
        initParam(this);
        UIEvent.getInstance().register(initHandler());
        initListener(this);

        // Taken last and copied, so the next onConfigurationChanged compares against the
        // configuration this activity was built with.
        oldConfiguration = new Configuration(getResources().getConfiguration());
    }

    /**
     * Receives swipe-back scroll progress from the listener set up in onCreate; empty by default.
     */
    public void onScroll(float progress){

    }

    /** Whether the flutter side was last handed a logged-in user (GetCurrentUserHandler). */
    public static volatile boolean flutterUserReady;
    /** Callbacks of activities waiting for the flutter login; each runs once. */
    public static final List<Runnable> flutterUserCallbacks = new ArrayList<>();
    /**
     * Holds the most recent callback this activity registered; onDestroy removes it from
     * flutterUserCallbacks.
     */
    public Runnable flutterUserCallback;

    /**
     * Runs callback on the UI thread once flutter has the logged-in user; when it already has,
     * onUserAlreadyFlutterLogin runs instead.
     */
    public void registerFlutterGetUserCallback(Runnable callback) {
        // The flag check and the add happen under the same lock that onFlutterCurrentUser uses. A
        // callback is therefore either queued before the list is drained or sees flutterUserReady
        // as true, and is not lost in between.
        synchronized (flutterUserCallbacks) {
            if (!flutterUserReady) {
                flutterUserCallback = callback;
                flutterUserCallbacks.add(callback);
                return;
            }
        }
        onUserAlreadyFlutterLogin();
    }

    /** Flutter was already logged in when the activity registered; waiting activities override it. */
    public void onUserAlreadyFlutterLogin() {
        LogUtil.i(TAG, "flutter user already login: " + getClass().getSimpleName());
    }

    /** GetCurrentUserHandler answered; with a user the waiting callbacks run and are dropped. */
    public static void onFlutterCurrentUser(boolean loggedIn) {
        // The waiting callbacks are copied and cleared under the lock but posted to the UI thread
        // after it is released, so the list is not iterated while other threads add to it.
        List<Runnable> ready;
        synchronized (flutterUserCallbacks) {
            flutterUserReady = loggedIn;
            // A logged-out answer only records the state; queued callbacks stay in place for a
            // later logged-in answer.
            if (!loggedIn) {
                return;
            }
            ready = new ArrayList<>(flutterUserCallbacks);
            flutterUserCallbacks.clear();
        }
        for (Runnable callback : ready) {
            HiApplication.getInstance().runOnUIThread(callback);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops this activity's pending callback so it does not run after the activity is
        // destroyed.
        synchronized (flutterUserCallbacks) {
            flutterUserCallbacks.remove(flutterUserCallback);
        }
        //关闭带动画展示的strong remind dialog
        ConfStrongReminderLogic.getInstance().dismissAll();
        UIEvent.getInstance().unregister(initHandler());

        // 交由DialogLogic完成dialog的关闭
        DialogLogic.getInstance().dismissDialogs(this);

        // Removal comes before super.onDestroy; onPause may already have done it if the activity
        // was finishing.
        removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A finishing activity leaves the stack at pause, so getTopActivity stops returning it
        // while its destroy is still pending.
        if (isFinishing()) {
            removeActivity(this);
        }
        isResume = false;

        // Writes a static timestamp shared by all activities; the next onResume compares against
        // it to decide on a heartbeat.
        if (enableRestartHeartbeat) {
            heartbeatBackgroundStartTime = System.currentTimeMillis();
            LogUtil.d(TAG, "Change to background. " + heartbeatBackgroundStartTime);
        }
        // Marks the moment the app may have gone to the background; onResume sets it back to 0.
        AppStateUtils.lastCheckTime = System.currentTimeMillis();
    }

    /**
     * Updated in onResume/onPause and onStart/onStop, and read through isResume and isStart.
     */
    private boolean isResume = false;
    private boolean isStart = false;

    public boolean isResume() {
        return isResume;
    }

    public boolean isStart() {
        return isStart;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume that finds APS initialization needed only sets the process-wide flag
        // and logs.
        if (!HiApplication.HAS_INIT_APS.get() && PreferenceUtil.shouldInitAps()) {
            HiApplication.HAS_INIT_APS.set(true);
            LogUtil.w(TAG, "onResume::initAps::");
        }
        isResume = true;

        if (enableRestartHeartbeat) {
            // When AppStateUtils reports state 2 and the app is connected, the state moves to 1.
            // Five seconds later, on TaskExecutor, a UserSetCommand is sent for the current user.
            // If login has finished, the contact cache is then refreshed with the stored sync
            // parameter, which is reset to 0.
            if (AppStateUtils.currentState == 2 && HiApplication.isAppStatusConnected()) {
                AppStateUtils.currentState = 1;
                TaskExecutor.getInstance().postDelayed(() -> {
                    UserSetCommand userSetCommand = new UserSetCommand(AccountManager2.getInstance().getUserIdValue(),
                            1, 5);
                    NetManager.getInstance().sendCommandDefault(userSetCommand);
                    if (LoginLogger.isLoginFinished()) {
                        LogUtil.d(TAG, "Login Process has finished. Start to refresh contacts.");
                        CacheManager.getInstance().refreshCache(31,
                                ContactLogic.getInstance().getSyncParam(0L));
                        ContactLogic.getInstance().setSyncParam(0L);
                    } else {
                        LogUtil.d(TAG, "Login Process has not finished.");
                    }
                }, 5000L);
            }

            long now = System.currentTimeMillis();
            // A value of 0 means no pause has been recorded yet. Example: paused at 1,000,000 ms
            // and resumed at 1,045,000 ms gives 45,000 ≥ 30,000, so sendHeartbeatIfDue is called;
            // a resume after 10,000 ms only logs.
            if (heartbeatBackgroundStartTime != 0
                    && (now - heartbeatBackgroundStartTime >= HEARTBEAT_MAX_BACKGROUND_TIME)) {
                LogUtil.w(TAG, "Change to foreground and it's time to heartbeat. " + now + HiApplication.getAppStatus());
                NetManager.getInstance().sendHeartbeatIfDue(HiApplication.getAppStatus().name(), "Activity onResume");
            } else {
                LogUtil.w(TAG, "Change to foreground but it's too soon to heartbeat. " + now + HiApplication.getAppStatus());
            }
        }

        // Runs on every resume unless the subclass called disableRefreshCaches.
        if (enableRefreshCaches) {
            // 刷新各cache
            CacheManager.getInstance().tryRefreshAllCaches(true);
        }

        /**
         * 记录全局前后台切换时间
         * */
        AppStateUtils.lastCheckTime = 0;
        //处理外部推送
        BeepLogic.getInstance().handlePendingPush();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStart = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStart = false;
    }

    /**
     * Launches with no enter or exit animation but still prepares the swipe background.
     */
    public void cleanStartActivity(Intent intent) {
        LogUtil.d(TAG, "Swipe::cleanStartActivity");
        makeSwipeBackground(intent, false);
        super.startActivity(intent, ActivityOptions.makeCustomAnimation(this, 0, 0).toBundle());
    }

    /**
     * Only the outgoing activity animates, with activity_exit_out, and no swipe background is
     * prepared.
     */
    public void  scaleOutStartActivity(Intent intent) {
        LogUtil.d(TAG, "Swipe::scaleOutStartActivity");
        super.startActivity(intent, ActivityOptions.makeCustomAnimation(this, 0, R.anim.activity_exit_out).toBundle());
    }

    @Override
    public void startActivity(Intent intent) {
        LogUtil.d(TAG, "Swipe::startActivity");
        makeSwipeBackground(intent, false);
        // Large-screen layouts use the system default transition. Others slide in from the right
        // and out to the left, and a launch that fails with ActivityNotFoundException or
        // NullPointerException is logged instead of thrown.
        if (Utils.isLargeScreenLayout(this)) {
            super.startActivity(intent);
        } else {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(this,
                    R.anim.act_start_in_from_right, R.anim.act_start_out_to_left);
            try {
                super.startActivity(intent, options.toBundle());
            } catch (ActivityNotFoundException | NullPointerException ex) {
                LogUtil.e(TAG, "", ex);
            }
        }

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        LogUtil.d(TAG, "Swipe::startActivityForResult " + requestCode);
        // A requestCode of -1 asks for no result, and such launches skip both the swipe background
        // and the custom animation.
        if (requestCode == -1) { // 不进行处理
            try {
                super.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException ex) {
                LogUtil.e(TAG, "", ex);
            }
        } else {
            makeSwipeBackground(intent, false);
            ActivityOptions options = ActivityOptions.makeCustomAnimation(this,
                    R.anim.act_start_in_from_right, R.anim.act_start_out_to_left);
            try {
                super.startActivityForResult(intent, requestCode, options.toBundle());
            } catch (ActivityNotFoundException ex) {
                LogUtil.e(TAG, "", ex);
            }
        }
    }

    /**
     * Uses the same slide animation as startActivity, on every screen size, but does not prepare
     * the swipe background.
     */
    public void startActivityWithoutSwipe(Intent intent) {
        LogUtil.d(TAG, "Swipe::startActivityWithoutSwipe");
        ActivityOptions options = ActivityOptions.makeCustomAnimation(this,
                R.anim.act_start_in_from_right, R.anim.act_start_out_to_left);
        try {
            super.startActivity(intent, options.toBundle());
        } catch (ActivityNotFoundException ex) {
            LogUtil.e(TAG, "", ex);
        }
    }

    /**
     * Slides the new activity up from the bottom while the current one holds with
     * act_start_default; finishBottom plays the matching slide back down.
     */
    public void startActivityBottom(Intent intent) {
        LogUtil.d(TAG, "Swipe::startActivityBottom");
        makeSwipeBackground(intent, false);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.act_start_in_from_bottom,
                R.anim.act_start_default);
        try {
            super.startActivity(intent, options.toBundle());
        } catch (ActivityNotFoundException ex) {
            LogUtil.e(TAG, "", ex);
        }
    }

    /**
     * Finishes through the superclass finish, skipping both the slide-out animation of this
     * class's finish and the swipe cleanup.
     */
    public void cleanOrignalFinish() {
        super.finish();
    }

    /**
     * Clears the swipe-back view first, then finishes without the slide-out animation of finish().
     */
    public void orignalFinish() {
        swipeBackViewClean();
        super.finish();
    }

    /**
     * System default transition, with the swipe background prepared.
     */
    public void orignalStartActivity(Intent intent) {
        LogUtil.d(TAG, "Swipe::orignalStartActivity");
        makeSwipeBackground(intent, false);
        super.startActivity(intent);
    }

    /**
     * Skips both the swipe background and the custom animation of startActivityForResult.
     */
    public void orignalStartActivityForResult(Intent intent, int requestCode) {
        LogUtil.d(TAG, "Swipe::orignalStartActivityForResult");
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Both FLAG_ACTIVITY_NO_ANIMATION and an empty custom animation are applied, so neither side
     * plays a transition.
     */
    public void orignalStartActivityWithoutAnimation(Intent intent) {
        LogUtil.d(TAG, "Swipe::orignalStartActivityWithoutAnimation");
        makeSwipeBackground(intent, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        super.startActivity(intent, ActivityOptions.makeCustomAnimation(this, 0, 0).toBundle());
    }

    /**
     * fade is passed on to SwipeBackLayout.makeSwipeBackground; the launch itself uses the default
     * transition.
     */
    public void orignalStartActivityWithoutBackground(Intent intent, boolean fade) {
        LogUtil.d(TAG, "Swipe::orignalStartActivityWithoutBackground");
        makeSwipeBackground(intent, fade);
        super.startActivity(intent);
    }

    /**
     * Unlike orignalFinish, this goes through the overridden finish and so keeps the slide-out
     * animation.
     */
    public void finishSelf() {
        swipeBackViewClean();
        finish();
    }

    private void makeSwipeBackground(Intent intent, boolean fade) {
        LogUtil.i(TAG, "Swipe::makeSwipeBackground true");
        SwipeBackLayout.makeSwipeBackground(intent, fade);
    }

    private void swipeBackViewClean() {
        SwipeBackLayout.swipeBackViewClean();
    }

    /**
     * overridePendingTransition is called right after finish so the zero animations replace the
     * default closing transition.
     */
    public void cleanFinish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 透明给下面的activity 用来底部上来的activity
     */
    public void finishBottom() {
        super.finish();
        overridePendingTransition(R.anim.act_start_default,
                R.anim.act_finish_out_to_bottom);
    }

    /**
     * 透明给下面的activity 用来底部上来的activity 无进入动画
     */
    public void finishBottom1() {
        super.finish();
        overridePendingTransition(0, R.anim.act_finish_out_to_bottom);
    }

    /**
     * Every plain finish() call, finishSelf included, slides this activity out to the right while
     * the previous one enters from the left.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.act_finish_in_from_left,
                R.anim.act_finish_out_to_right);
    }

    public void finishFade(){
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * 30 seconds in milliseconds: the shortest time in the background after which onResume asks
     * for a heartbeat.
     */
    private static final long HEARTBEAT_MAX_BACKGROUND_TIME = 30 * 1000;
    /**
     * Static, so only the first BaseActivity created in the process wins compareAndSet in
     * onCreate.
     */
    private static final AtomicBoolean IS_APP_STARTED = new AtomicBoolean(false);
    /**
     * Static and shared by all activities: the last pause time while heartbeat restart is enabled,
     * or 0 until the first such pause.
     */
    private static long heartbeatBackgroundStartTime = 0L;

    @Override
    public void attachBaseContext(Context newBase) {
        // Every BaseActivity resolves resources through the context that LocaleUtil returns for
        // the saved locale.
        super.attachBaseContext(LocaleUtil.wrapContextWithSavedLocale(newBase));
    }

    /**
     * Read on each onResume; a subclass turns it off by calling disableRefreshCaches before its
     * first resume.
     */
    private boolean enableRefreshCaches = true;

    public void disableRefreshCaches() {
        enableRefreshCaches = false;
    }

    /**
     * Gates the delayed UserSetCommand and the heartbeat check in onResume, and the timestamp
     * written in onPause.
     */
    private boolean enableRestartHeartbeat = true;

    public void disableRestartHeartbeat() {
        enableRestartHeartbeat = false;
    }

    /**
     * The top, previous and second-previous BaseActivity, as tracked by ActivityStackManager from
     * the addActivity and removeActivity calls in the lifecycle methods.
     */
    public static BaseActivity getTopActivity() {
        return ActivityStackManager.getTopBaseActivity();
    }

    public static BaseActivity getSecondActivity() {
        return ActivityStackManager.getPreviousBaseActivity();
    }

    public static BaseActivity getThirdActivity() {
        return ActivityStackManager.getSecondPreviousBaseActivity();
    }

    public static Activity getActivity(Class<?> tClass) {
        return ActivityStackManager.findActivityOf(tClass);
    }

    /**
     * 把一个activity加入到自定义的一个stack中
     *
     * @param activity activity
     */
    public static void addActivity(Activity activity) {
        ActivityStackManager.addActivity(activity);
    }

    /**
     * 从自己的stack中删除该activity
     *
     * @param activity activity
     */
    public static void removeActivity(Activity activity) {
        ActivityStackManager.removeActivity(activity);
    }

    /**
     * The close helpers below only delegate to ActivityStackManager and act on the activities it
     * holds.
     */
    public static void closeActivitysBeforeHiAppActivity() {
        ActivityStackManager.finishFromHiAppActivity();
    }

    /**
     * 返回主页面。
     */
    public static void backToMainActivity() {
        ActivityStackManager.popToMain();
    }

    /**
     * 除了通信录，关闭其余所有页面
     */
    public static void closeApplicationExceptContact() {
        ActivityStackManager.finishAllExceptMainActivity();
    }

    /**
     * 除了个人资料，关闭其余所有页面
     */
    public static void closeApplicationExceptSelfData() {
        ActivityStackManager.finishAllExceptSelfData();
    }

    /**
     * 除了分享，关闭其余所有页面
     */
    public static void closeApplicationExceptShare() {
        ActivityStackManager.finishAllExceptShare();
    }

    /**
     * 除了登录界面，关闭其余所有界面
     */
    public static void closeAllActivityButLogin() {
        ActivityStackManager.finishAllExceptLogin();
    }

    /**
     * 关闭chat相关的activity
     */
    public static void closeChatActivity() {
        ActivityStackManager.finishChatActivities();
    }

    public static void closeApplication() {
        ActivityStackManager.closeApplication();
    }

    public static boolean containsActivity(Class<?> clazz) {
        return ActivityStackManager.hasActivityOf(clazz);
    }

    /**
     * Passing a null theme resolves the drawable without theme attributes.
     */
    public Drawable getDrawableCompat(@DrawableRes int r) {
        return ResourcesCompat.getDrawable(getResources(), r, null);
    }

    /** Longest side of the display in pixels; image previews decode pictures down to it. */
    public int getMaxSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new configuration with the same orientation is handled as a size change. The column
        // count from Utils.getPadColumnCount is passed to setRequestedOrientation, and on large
        // screens swipe-back is turned off unless Utils.isOnlyMainOrPadActivities() holds.
        if (oldConfiguration != null) {
            LogUtil.d("PadCheckUtils", oldConfiguration.screenWidthDp + ":" + newConfig.screenWidthDp);
            LogUtil.d("PadCheckUtils", oldConfiguration.orientation + ":" + newConfig.orientation);
            if (oldConfiguration.orientation == newConfig.orientation
                    && needUpdateOrientation) {
                LogUtil.d("PadCheckUtils", "BaseActivity大小变更");
                int colNum = Utils.getPadColumnCount(this);
                setRequestedOrientation(colNum);
                if (Utils.isLargeScreenLayout(this)) {
                    if (!Utils.isOnlyMainOrPadActivities()) {
                        setSwipeBackEnable(false);
                    }
                }
            }
        }

        // Tablet layouts refresh the task view only when the orientation really changes. Other
        // layouts set flag 4 in landscape, clear it in portrait, and refresh the task display
        // every time.
        if (Utils.shouldUseTabletLayout(this)) { // pad布局
            if (oldConfiguration != null
                    && oldConfiguration.orientation != newConfig.orientation) {
                MultiTaskManager.getInstance().updateTaskView(true);
            }
        } else { // 普通布局
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                MultiTaskManager.getInstance().clearFlags(4);
            } else {
                MultiTaskManager.getInstance().setFlags(4);
            }
            MultiTaskManager.getInstance().refreshTaskDisplay();
        }
        // Taken again from the resources, so the next comparison starts from the configuration now
        // in effect.
        oldConfiguration = new Configuration(getResources().getConfiguration());

        // On large screens a posted runnable compares the content root's width with the display
        // width and recreates the activity when they differ; for example, a root 1200 px wide on a
        // 1600 px display triggers recreate().
        ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
        if (vg != null && Utils.isLargeScreenLayout(this)) {
            View v = vg.getChildAt(0);
            if (v != null) {
                v.post(() -> {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    if (v.getWidth() != dm.widthPixels) {
                        recreate();
                    }
                });
            }
        }
    }

    /**
     * Turns off the size-change handling in onConfigurationChanged for good. Then, when the
     * orientation is unchanged, it requests BEHIND on API 26, the PadCheckUtils target on tablet
     * layouts, and portrait otherwise.
     */
    public void updateVersionOOrientation(@NonNull Configuration newConfig) {
        needUpdateOrientation = false;

        if (oldConfiguration != null && oldConfiguration.orientation == newConfig.orientation) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            } else {
                if (Utils.shouldUseTabletLayout(this)) {
                    setRequestedOrientation(PadCheckUtils.getTargetOrientation(this));
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }
}
