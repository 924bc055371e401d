/*
 * Base class for screens that keeps a process-wide stack of its live instances, routes screen
 * launches through a snapshot of the top screen used as the swipe-back background, and decides on
 * resume whether to send a connection heartbeat. Each instance pushes itself in onCreate and is
 * removed in onDestroy. The static helpers and the close methods read or rewrite that stack under
 * the class lock, finishing entries from top to bottom. The launch variants differ only in whether
 * they take the snapshot, add the no-animation flag, catch a missing target and which transition
 * they override. onPause and onStop stamp a shared background time that onResume compares against
 * a 30-second limit.
 */
package com.baidu.hi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.baidu.hi.activities.Guide;
import com.baidu.hi.activities.Login;
import com.baidu.hi.activities.Logo;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.activities.SelfData;
import com.baidu.hi.activities.Share;
import com.baidu.hi.bean.command.ContactListCommand;
import com.baidu.hi.common.AppContext;
import com.baidu.hi.debug.LoginLogger;
import com.baidu.hi.logic.ContactRefreshManager;
import com.baidu.hi.logic.MessageDispatcher;
import com.baidu.hi.net.ConnectionManager;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.ui.swipe.SwipeBackLayout;
import com.baidu.hi.utils.AvatarLoader;
import com.baidu.hi.utils.LaunchState;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.permission.BootPermissions;
import com.baidu.hi.utils.permission.PermissionManager;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import java.util.Stack;

/**
 * Subclasses get stack tracking, swipe-back snapshots and the resume-time heartbeat and permission
 * checks just by extending it and calling the super lifecycle methods.
 */
public abstract class BaseBridgeActivity extends SelectActivity {

    private static final String TAG = "BaseBridgeActivity";

    /**
     * Minimum background time in milliseconds before a resume sends a heartbeat. If the app is
     * stamped at t and resumed at t+20000, no heartbeat is sent; at t+45000, one is sent.
     */
    private static final long HEARTBEAT_MAX_BACKGROUND_TIME = 30000;

    /**
     * Shared by every instance, with the most recently created screen on top. Every read and write
     * synchronizes on BaseBridgeActivity.class, and entries can leave from any position, not only
     * the top.
     */
    protected static final Stack<BaseBridgeActivity> activities = new Stack<>();

    /**
     * Static, so screen A pausing and screen B resuming compare against the same stamp. Its start
     * value of 0 makes the first enabled resume send a heartbeat, because the current time minus 0
     * is far above 30000.
     */
    private static long heartbeatBackgroundStartTime = 0;

    /**
     * Per instance: once a subclass calls disableRestartHeartbeat, this screen neither stamps the
     * background time nor runs the resume work for contacts, heartbeat or permissions.
     */
    private boolean enableRestartHeartbeat = true;

    /**
     * True from onResume until the next onPause.
     */
    private boolean isResume;

    /**
     * Uses the same class lock as every reader, so a push cannot interleave with an iteration in
     * the close methods.
     */
    private static void addActivity(final BaseBridgeActivity activity) {
        synchronized (BaseBridgeActivity.class) {
            activities.push(activity);
        }
    }

    /**
     * @return the topped managed activity
     */
    public static BaseBridgeActivity getTopActivity() {
        // Returns null when no instance is tracked. Callers such as makeSwipeBackground rely on
        // instanceof checks, which are false for null.
        synchronized (BaseBridgeActivity.class) {
            if (activities.empty()) {
                return null;
            }
            return activities.peek();
        }
    }

    /**
     * @return the second activity
     */
    public static BaseBridgeActivity getSecondActivity() {
        synchronized (BaseBridgeActivity.class) {
            // Returns null when fewer than two instances are tracked. With three entries, it
            // returns index 1, the one just below the top.
            if (activities.empty() || activities.size() < 2) {
                return null;
            }
            return activities.get(activities.size() - 2);
        }
    }

    /**
     * remove activity from stack
     */
    public static void removeActivity(final BaseBridgeActivity activity) {
        synchronized (BaseBridgeActivity.class) {
            // Removes the first matching entry and does nothing when the instance is already gone,
            // for example after a close method cleared the stack.
            activities.remove(activity);
        }
    }

    /**
     * close activities before HiAppActivity
     */
    protected static void closeActivitysBeforeHiAppActivity() {
        synchronized (BaseBridgeActivity.class) {
            // Finds the lowest, oldest HiAppActivity, then removes it and everything above it. For
            // the stack [Main, HiApp, X, Y], targetIndex is 1, and repeated remove(1) takes HiApp,
            // X and Y in that order while Main stays.
            int targetIndex = -1;
            for (int i = 0; i < activities.size(); i++) {
                if (activities.get(i) != null && activities.get(i) instanceof HiAppActivity) {
                    targetIndex = i;
                    break;
                }
            }
            if (targetIndex >= 0) {
                while (activities.size() > targetIndex) {
                    BaseBridgeActivity activity = activities.remove(targetIndex);
                    // The later onDestroy of each finished screen calls removeActivity, which then
                    // finds nothing because the entry was already taken out here.
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, so getTopActivity returns this screen from here on.
        addActivity(this);
        Utils.register(this);
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(1);

        // Only onScroll is forwarded, to the overridable onScroll hook; the other swipe callbacks
        // are ignored.
        swipeBackLayout.setSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onStateChanged(int state, float scrollPercent) {
            }

            @Override
            public void onEdgeTouched(int edgeFlag) {
            }

            @Override
            public void onScrollEnd() {
            }

            @Override
            public void onScroll(float scrollPercent) {
                BaseBridgeActivity.this.onScroll(scrollPercent);
            }
        });

        AvatarLoader.preload();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the stack stops returning this screen as early as
        // possible.
        removeActivity(this);
        super.onDestroy();
    }

    /**
     * close App
     */
    public void closeApplication() {
        // Walks from top to bottom and calls the overridden finish, which adds the slide-out
        // transition but not the swipe-background cleanup, then empties the stack. The connection
        // is closed after the lock is released.
        synchronized (BaseBridgeActivity.class) {
            if (!activities.empty()) {
                for (int i = activities.size() - 1; i >= 0; i--) {
                    BaseBridgeActivity activity = activities.get(i);
                    activity.finish();
                }
                activities.clear();
            }
        }
        ConnectionManager.getInstance().close("close application");
    }

    /**
     * close App except Contact activity.
     */
    public void closeApplicationExceptContact() {
        // MainActivity instances are skipped and not finished, but clear still empties the whole
        // stack, so a surviving MainActivity is no longer tracked.
        synchronized (BaseBridgeActivity.class) {
            if (!activities.empty()) {
                for (int i = activities.size() - 1; i >= 0; i--) {
                    BaseBridgeActivity activity = activities.get(i);
                    if (activity instanceof MainActivity) {
                        continue;
                    }
                    // finishSelf runs swipeBackViewClean, which calls getTopActivity. This is
                    // possible inside the loop because the class lock is reentrant on this thread.
                    activity.finishSelf();
                }
                activities.clear();
            }
        }
    }

    /**
     * 结束self，同时清理swipeView.
     */
    private void finishSelf() {
        swipeBackViewClean();
        finish();
    }

    /**
     * 结束其他页面，会清理swipeView.
     */
    protected void closeApplicationExceptSelfData() {
        // Same top-down pass as closeApplicationExceptContact, but it spares SelfData instances,
        // which also end up untracked after clear.
        synchronized (BaseBridgeActivity.class) {
            if (!activities.empty()) {
                for (int i = activities.size() - 1; i >= 0; i--) {
                    BaseBridgeActivity activity = activities.get(i);
                    if (activity instanceof SelfData) {
                        continue;
                    }
                    activity.finishSelf();
                }
                activities.clear();
            }
        }
    }

    /**
     * 结束其他页面，会清理swipeView.
     */
    protected void closeApplicationExceptShare() {
        synchronized (BaseBridgeActivity.class) {
            // Walking downward, each Share overwrites this variable, so the lowest Share is the
            // one re-added after clear. Any other Share instances are spared but left untracked.
            BaseBridgeActivity shareActivity = null;
            if (!activities.empty()) {
                for (int i = activities.size() - 1; i >= 0; i--) {
                    BaseBridgeActivity activity = activities.get(i);
                    if (activity instanceof Share) {
                        shareActivity = activity;
                        continue;
                    }

                    activity.finishSelf();
                }
                activities.clear();
                if (shareActivity != null) {
                    activities.add(shareActivity);
                }
            }
        }
    }

    /**
     * 结束self,并发送对应动画
     */
    @Override
    public void finish() {
        // All plain finish calls, including those from closeApplication and finishSelf, use this
        // slide-out transition.
        super.finish();
        overridePendingTransition(R.anim.act_finish_in_from_left, R.anim.act_finish_out_to_right);
    }

    public void cleanFinish() {
        // Finishes with the transition suppressed by passing 0 for both animations.
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 结束self，清理SwipeView
     */
    public void orignalFinish() {
        // Clears the swipe snapshot first, then finishes with the default system transition
        // because no override is applied.
        swipeBackViewClean();
        super.finish();
    }

    /**
     * 清除swipeView.
     */
    private void swipeBackViewClean() {
        try {
            // Resets only when the current top of the stack is a MainActivity. It drops the static
            // snapshot and makes that window's background transparent again. Any exception is
            // logged and swallowed, so finishing still proceeds.
            if (SwipeBackLayout.swipeBackground != null) {
                Activity activity = getTopActivity();
                if (activity instanceof MainActivity) {
                    SwipeBackLayout.swipeBackground = null;
                    activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    LogUtil.i(TAG, "Swipe::reset to transparent.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "Swipe::orignalFinish exception.");
        }
    }

    /**
     * 结束self,不发送对应动画
     */
    public void cleanOrignalFinish() {
        // Finishes with neither the swipe cleanup nor a transition override.
        super.finish();
    }

    protected void disableRestartHeartbeat() {
        enableRestartHeartbeat = false;
    }

    public boolean isResume() {
        return isResume;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so isResume reports false for the whole pause.
        isResume = false;
        super.onPause();
        //通过判断与上一次后台的间隔时间大小，来决定是否发送心跳
        if (enableRestartHeartbeat) {
            // Stamped in both onPause and onStop. The later onStop stamp wins, so the interval is
            // measured from when the screen stopped being visible.
            heartbeatBackgroundStartTime = System.currentTimeMillis();
            LogUtil.d(TAG, "Change to background. " + heartbeatBackgroundStartTime);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //通过判断与上一次后台的间隔时间大小，来决定是否发送心跳
        if (enableRestartHeartbeat) {
            heartbeatBackgroundStartTime = System.currentTimeMillis();
            LogUtil.d(TAG, "Change to background. " + heartbeatBackgroundStartTime);
        }
    }

    @Override
    protected void onResume() {
        isResume = true;
        super.onResume();
        //通过判断与上一次后台的间隔时间大小，来决定是否发送心跳
        if (enableRestartHeartbeat) {
            // Setting launchStatus to 1 before posting means the delayed task is scheduled once,
            // until something sets the status back to 2. If the app is not ready, the status stays
            // 2 and the next enabled resume tries again.
            if (LaunchState.launchStatus == 2) {
                if (HiApplication.isAppReady()) {
                    LaunchState.launchStatus = 1;
                    // Runs 5000 ms later on the TaskExecutor. It sends the contact list command,
                    // and only when login has finished does it dispatch the refresh data and reset
                    // the refresh time to 0.
                    TaskExecutor.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ContactListCommand command = new ContactListCommand(
                                    AppContext.getInstance().getUserId(), 1,
                                    5);
                            ConnectionManager.getInstance().sendCommand(command);
                            if (LoginLogger.isLoginFinished()) {
                                LogUtil.d(TAG,
                                        "Login Process has finished. Start to refresh contacts.");
                                MessageDispatcher.getInstance().send(31,
                                        ContactRefreshManager.getInstance().getRefreshData(0L));
                                ContactRefreshManager.getInstance().setRefreshTime(0L);
                            } else {
                                LogUtil.d(TAG, "Login Process has not finished.");
                            }
                        }
                    }, 5000);
                }

            }

            // The stamp is only written on pause and stop, never here. Two quick resumes without a
            // pause in between compare against the same old stamp.
            long currentTime = System.currentTimeMillis();
            if ((currentTime - heartbeatBackgroundStartTime) < HEARTBEAT_MAX_BACKGROUND_TIME) {
                LogUtil.d(TAG, "Change to foreground but it's too soon to heartbeat. " +
                        currentTime
                        + HiApplication.getCurrentUser());
            } else {
                LogUtil.d(TAG, "Change to foreground and it's time to heartbeat. " + currentTime
                        + HiApplication.getCurrentUser());
                ConnectionManager.getInstance().sendHeartbeat(
                        HiApplication.getCurrentUser().name());
            }
            // Runs on every enabled resume, after the heartbeat decision.
            checkBootPermission();
        }
    }

    protected void checkBootPermission() {
        // The request passes a null callback and turns rationale on. Results come back through
        // onRequestPermissionsResult and PermissionManager.dispatchResult.
        PermissionManager.Builder.with(this)
                .permissions(BootPermissions.BOOT_PERMISSION_1, BootPermissions.BOOT_PERMISSION_2)
                .callback(null).rationale(true).request();
    }

    /**
     * swipe back
     *
     * @param intent the intent for jump activity
     */
    @Override
    public void startActivity(Intent intent) {
        LogUtil.d(TAG, "Swipe::startActivity");
        // The snapshot must be taken before the launch, while this screen is still the top of the
        // stack. A missing target is only logged, and the transition override below still runs.
        makeSwipeBackground(intent, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        overridePendingTransition(R.anim.act_start_in_from_right,
                R.anim.act_start_out_to_left);
    }

    /**
     * startActivity without swipe back
     *
     * @param intent the intent for jump activity
     */
    public void orignalStartActivity(Intent intent) {
        LogUtil.d(TAG, "Swipe::orignalStartActivity");
        // Takes no snapshot and adds no flag or transition. An ActivityNotFoundException reaches
        // the caller.
        super.startActivity(intent);
    }

    /**
     * startActivity without swipe back and transaction anim
     *
     * @param intent the intent for jump activity
     */
    public void orignalStartActivityWithoutAnimation(Intent intent) {
        LogUtil.d(TAG, "Swipe::orignalStartActivityWithoutAnimation");
        // Takes no snapshot and suppresses transitions on both sides. Exceptions are not caught.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        super.startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * startActivity without swipe back.
     *
     * @param intent the intent for jump activity
     */
    public void orignalStartActivityWithoutBackground(final Intent intent,
                                                      boolean backgroundTrans) {
        LogUtil.d(TAG, "Swipe::orignalStartActivityWithoutBackground");
        // Takes the snapshot and, when backgroundTrans is true, darkens it. It adds no flags,
        // catches nothing and keeps the default transition.
        makeSwipeBackground(intent, backgroundTrans);
        super.startActivity(intent);
    }

    /**
     * startActivity without swipe back.
     *
     * @param intent the intent for jump activity
     */
    protected void startActivityWithoutSwipe(final Intent intent) {
        // Same as startActivity except that no snapshot is taken, so
        // SwipeBackLayout.swipeBackground keeps whatever an earlier launch stored.
        LogUtil.d(TAG, "Swipe::startActivityWithoutSwipe");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        overridePendingTransition(R.anim.act_start_in_from_right,
                R.anim.act_start_out_to_left);
    }

    /**
     * without swipe back.
     *
     * @param intent the intent for jump activity
     */
    public void scaleOutStartActivity(Intent intent) {
        LogUtil.d(TAG, "Swipe::scaleOutStartActivity");
        // The incoming screen gets no animation, while this screen leaves with the
        // activity_exit_out animation. Exceptions are not caught.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        super.startActivity(intent);
        overridePendingTransition(0, R.anim.activity_exit_out);
    }

    /**
     * startActivity with swipe background but without transition anim
     *
     * @param intent the intent for jump activity
     */
    public void cleanStartActivity(Intent intent) {
        LogUtil.d(TAG, "Swipe::cleanStartActivity");
        // Takes the snapshot like startActivity but shows no transition and does not catch a
        // missing target.
        makeSwipeBackground(intent, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        super.startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * StartActivityForResult
     *
     * @param intent      target intent
     * @param requestCode requestCode
     */
    @Override
    public void startActivityForResult(final Intent intent, int requestCode) {
        LogUtil.d(TAG, "Swipe::startActivityForResult " + requestCode);
        // A code of -1 passes straight to the framework with no snapshot, flag or transition
        // override. Any other code follows the same steps as startActivity.
        if (requestCode == -1) {
            try {
                super.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {

            makeSwipeBackground(intent, false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            try {
                super.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            overridePendingTransition(R.anim.act_start_in_from_right,
                    R.anim.act_start_out_to_left);
        }
    }

    /**
     * orignalstartactivityforresult.
     *
     * @param intent          intent
     * @param requestCodeTemp requestCode
     */
    public void orignalStartActivityForResult(Intent intent, int requestCodeTemp) {
        LogUtil.d(TAG, "Swipe::orignalStartActivityForResult");
        // Takes no snapshot, sets no flag and does not catch exceptions.
        super.startActivityForResult(intent, requestCodeTemp);
    }

    /**
     * swipeback.
     *
     * @param intent        Intent
     * @param backgroundTrans backgroundTrans
     */
    private void makeSwipeBackground(Intent intent, boolean backgroundTrans) {
        // Takes the snapshot from whatever is on top of the stack, normally the launching screen.
        // For Logo, Guide and Login it returns early and leaves any earlier snapshot in place.
        Activity activity = getTopActivity();
        LogUtil.i(TAG, "Swipe::makeSwipeBackground " + activity);
        if (activity instanceof Logo || activity instanceof Guide || activity instanceof Login) {
            return;
        }

        LogUtil.d(TAG, "Swipe::makeSwipeBackground start");
        if (activity != null) {
            try {
                Window window = activity.getWindow();
                if (window != null) {
                    // The first child of the decor view is the window's root content, so the
                    // snapshot covers the full visible screen.
                    View contentView = ((ViewGroup) window.getDecorView()).getChildAt(0);
                    if (contentView != null) {
                        contentView.buildDrawingCache();
                        Bitmap cache = contentView.getDrawingCache();
                        if (cache != null) {
                            // The copy is mutable, which the darkening Canvas needs. It is also
                            // independent of the drawing cache destroyed just below.
                            SwipeBackLayout.swipeBackground =
                                    cache.copy(Bitmap.Config.RGB_565, true);
                            if (backgroundTrans) {
                                //给当前截图后的ActivitySwipeView设置一个透明黑色
                                Canvas canvas =
                                        new Canvas(SwipeBackLayout.swipeBackground);
                                Paint p = new Paint();
                                p.setStyle(Paint.Style.FILL);
                                int transparentWhite = Color.parseColor("#33000000");
                                p.setColor(transparentWhite);
                                canvas.drawRect(new Rect(0, 0,
                                                SwipeBackLayout.swipeBackground.getWidth(),
                                                SwipeBackLayout.swipeBackground
                                                        .getHeight()),
                                        p);
                            }
                        }
                        // Runs whether or not a cache bitmap was produced, so the cache is always
                        // released after the capture attempt.
                        contentView.setDrawingCacheEnabled(true);
                        contentView.destroyDrawingCache();
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "Swipe::makeSwipeBackground exception." + e.getMessage());
            } catch (OutOfMemoryError oom) {
                LogUtil.e(TAG, "Swipe::makeSwipeBackground OOM.");
            }
        }
        LogUtil.d(TAG, "Swipe::makeSwipeBackground end");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Every permission result is forwarded to PermissionManager, and the super implementation
        // is not called.
        PermissionManager.dispatchResult(requestCode, permissions, grantResults);
    }

    /**
     * Empty hook that subclasses override; it receives each scroll fraction reported by the swipe
     * listener set in onCreate.
     */
    protected void onScroll(float scrollPercent){

    }
}
