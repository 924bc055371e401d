/*
 * Controls a floating icon window for the multitask feature. createWindow builds the window around
 * an image view and wires its click to persisting all tasks. updateVisibility shows or dismisses
 * the window based on the task list and the mute state. The icon returns to full opacity on show
 * and on touch. Once setupAnimator has created the animator, fadeOut dims the icon after a delay.
 */
package app.multitask.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.TextDetailActivity;
import com.baidu.hi.activities.album.PreviewImageDetails;
import com.baidu.hi.activities.album.PreviewWebImageDetails;
import com.baidu.hi.multitask.MultiTaskManager;
import com.baidu.hi.multitask.entity.TaskItem;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.view.InCallActivity;
import com.baidu.hi.voice.view.video.VideoActivity;

import app.config10.DisplayConfig;
import app.floatwindow.BaseFloatWindow;
import app.floatwindow.FloatWindowController;

import monitor.ActivityMonitor;
import app.floatwindow.support.FloatWindowCallback;

import java.util.List;

public class SpotWindowPresenter extends FloatWindowController<BaseFloatWindow> implements FloatWindowCallback {
    public static final String TAG = "SpotWindowPresenter";
    /**
     * Null until setupAnimator runs; cancelAnimation and fadeOut do nothing before then.
     */
    public ViewPropertyAnimator animator;
    public AppCompatImageView iconView;

    public SpotWindowPresenter(Context context) {
        super(context);
    }

    /**
     * The bounds keep the window below the status bar. On phone layouts its lower edge is the
     * screen height minus 200; tablet layouts leave the bottom unbounded. The height is 64 dp
     * converted through dpToPx.
     */
    @Override
    public BaseFloatWindow createWindow() {
        // 设置基本属性
        iconView = new AppCompatImageView(HiApplication.context);
        iconView.setImageResource(R.drawable.multitask_float_button_normal);
        // The click listener needs iconView, so it is bound only after the view is created.
        bindClickListener();
        return new BaseFloatWindow.Builder().setContext(HiApplication.context)
                .setView(iconView)
                .setWidthRatio(1.0f)
                .setHeightRatio(0.7f)
                .setHeight(Utils.dpToPx(64.0f))
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.START | Gravity.TOP)
                .setAnimations(android.R.style.Animation_Translucent)
                .setAnimDuration(500)
                .setDragMode(2)
                .setBounds(
                        new Rect(
                                0, StatusBarUtil.getStatusBarHeight(HiApplication.context), Integer.MAX_VALUE,
                                Utils.shouldUseTabletLayout(HiApplication.context) ? Integer.MAX_VALUE :
                                DisplayConfig.getInstance().getScreenHeight() - 200))
                .setWindowFlags(android.R.style.Theme_DeviceDefault)
                .setCallback(this)
                .setSkipForegroundListener(false)
                .setForegroundClasses(
                        PreviewImageDetails.class,
                        PreviewWebImageDetails.class,
                        InCallActivity.class,
                        VideoActivity.class,
                        TextDetailActivity.class)
                .build();
    }

    public final void bindClickListener() {
        iconView.setOnClickListener(v -> {
            onIconClicked(v);
        });
    }

    /**
     * Static and ignores the view; a click only asks the manager to persist all tasks.
     */
    public static void onIconClicked(View v) {
        MultiTaskManager.getInstance().persistAllTasks();
    }


    /**
     * Same visibility rule, without refreshing the layout.
     */
    public void updateTasks(List<TaskItem> taskList, boolean isMuting) {
        updateVisibility(taskList, isMuting, false);
    }

    /**
     * Shown only when not muting, the list is non-empty, a lone task is not the one on display,
     * and ActivityMonitor does not ask to hide. For example, one task that is currently displayed
     * dismisses the window, while two tasks show it. Muting short-circuits before the list is
     * touched; otherwise a null list throws.
     */
    public void updateVisibility(List<TaskItem> taskList, boolean isMuting, boolean shouldUpdateLayout) {
        if (!isMuting && !taskList.isEmpty() && (taskList.size() != 1 || !taskList.get(0).currentOnDisplay())
                && !ActivityMonitor.getInstance().shouldHideWindow()) {
            // 显示悬浮窗
            show();
            if (shouldUpdateLayout) {
                // The layout is refreshed only for a shown window and only when requested.
                refreshLayout();
            }
        } else {
            // 隐藏悬浮窗
            dismiss();
        }
    }

    @Override
    public void onPositionUpdate(int x, int y) {
        LogUtil.d(TAG, "onPositionUpdate");
    }

    @Override
    public void onPositionUpdateFinish() {
        LogUtil.d(TAG, "onPositionUpdateFinish");
    }

    @Override
    public void onDismiss() {
        LogUtil.d(TAG, "onDismiss");
    }

    @Override
    public void onPermissionDenied() {
        LogUtil.d(TAG, "onPermissionDenied");
    }

    @Override
    public void onShow() {
        LogUtil.d(TAG, "onShow");
        // Restores full opacity after a possible fadeOut.
        iconView.setAlpha(1f);
    }

    @Override
    public void onTouchDown() {
        LogUtil.d(TAG, "onTouchDown");
        iconView.setAlpha(1f);
    }

    @Override
    public void onTouchUp() {

    }

    public int getCenterX() {
        BaseFloatWindow window = getWindow();
        // Integer division rounds down: an x of 100 and a width of 65 give 132.
        return window.getX() + window.getWidth() / 2;
    }

    public int getCenterY() {
        BaseFloatWindow window = getWindow();
        return window.getY() + window.getHeight() / 2;
    }

    public final void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public final void setupAnimator() {
        // animate() returns the view's shared animator, so the end listener clears itself and any
        // update listener to keep them off later animations.
        animator = iconView.animate();
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator.setListener(null);
                animator.setUpdateListener(null);
            }
        });
        animator.setDuration(500);
    }

    public final void fadeOut() {
        if (animator != null) {
            // After a 5000 ms start delay, the icon fades to 60 percent opacity over the 500 ms
            // duration set in setupAnimator.
            animator.alpha(0.6f).setStartDelay(5000).start();
        }
    }
}
