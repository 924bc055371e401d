/*
 * Overlays an animated loading view on an activity's content area and steps it through timed
 * stages. show attaches the view and calls start, which gives the view a wrapping listener. Each
 * stage callback posts the next stage to a Handler and forwards the event to the caller's
 * listener, until onReset removes the view and reports completion. The mFinishLoading flag is
 * shared by all callbacks: show clears it, finishImmediate and onViewFinish set it, and once it is
 * set the callbacks do nothing.
 */
package com.baidu.wallet.rnauth.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.rnauth.ui.widget.RNAuthLoadingView;

import java.lang.ref.WeakReference;

/**
 * 说明：加载视图管理类，主要添加View到Activity上，并计算时间
 * <p/>
 */
public class RNAuthLoadingManager implements NoProguard {

    private Context mContext;
    private ViewGroup mRootView;
    private boolean mFinishLoading;
    /**
     * Built without a Looper argument, so it posts to the constructing thread's Looper; the
     * constructor must run on a thread that has one, such as the main thread.
     */
    private Handler mHandler;
    private RNAuthLoadingView mLoadingView;
    private RNAuthLoadingView.LoadingStepListener mListener;
    private boolean mShowing;

    /**
     * Scales only the wait after the security check: with 1, the next stage is posted after 1 *
     * 2500 = 2500 ms. Because it is static, a change affects every instance.
     */
    public static int maxSize = 1;

    /**
     * 构造函数
     */
    public RNAuthLoadingManager(Context context) {
        mLoadingView = new RNAuthLoadingView(context);
        mHandler = new Handler();
        mContext = context;
    }

    /**
     * 获取Context
     *
     * @return 返回Context
     */
    public Context getContext() {
        return mContext;
    }

    private boolean isShow() {
        return mShowing;
    }

    /**
     * 展示视图
     *
     * @param activity     activity中的根视图，用来当作loading view的父布局
     * @param loadStepListener 动画执行完成的回调事件
     * @return 返回RNAuthLoadingManager
     */
    public RNAuthLoadingManager show(Activity activity,
                                     final RNAuthLoadingView.LoadingStepListener loadStepListener) {
        mRootView = (ViewGroup) activity.findViewById(android.R.id.content);
        mRootView.addView(mLoadingView);
        mFinishLoading = false;
        mShowing = true;
        start(loadStepListener);
        return this;
    }

    /**
     * 返回按钮点击
     *
     * @return 是否正在展示
     */
    public boolean onBackPress() {
        return isShow();
    }

    /**
     * 设置为展示隐藏
     *
     * @param show true为显示，false为不显示
     */
    public void setShow(boolean show) {
        mShowing = show;
    }

    /**
     * 设置认证结果页
     *
     * @param orderNo true为展示认证结果页，false为不展示认证结果页
     */
    public void showAuthSuccess(boolean orderNo) {
        if (orderNo) {
            mLoadingView.showAuthSuccess();
        }
    }

    private void start(final RNAuthLoadingView.LoadingStepListener listener) {
        mListener = listener;
        mLoadingView.startLoadingAnimation(new RNAuthLoadingView.LoadingStepListener() {
            @Override
            // 安全检测
            public void onSecurityCheck() {
                // Each stage posts the next one through a StepRunnable, but only while loading has
                // not been finished: security check leads to step 2, ID upload to step 3 after
                // 2500 ms, and real-name audit to step -1 after 5000 ms.
                if (!mFinishLoading) {
                    mHandler.postDelayed(new StepRunnable(mLoadingView,
                            2), maxSize * 2500);
                    if (listener != null) {
                        listener.onSecurityCheck();
                    }
                }
            }

            @Override
            // 上传身份证
            public void onIdUpload() {
                if (!mFinishLoading) {
                    mHandler.postDelayed(new StepRunnable(mLoadingView,
                            3), 2500);
                    if (listener != null) {
                        listener.onIdUpload();
                    }
                }
            }

            @Override
            // 实名认证
            public void onRealNameAudit() {
                if (!mFinishLoading) {
                    mHandler.postDelayed(new StepRunnable(mLoadingView,
                            -1), 5000);
                    if (listener != null) {
                        listener.onRealNameAudit();
                    }
                }
            }

            @Override
            // 步骤结束
            public void onReset() {
                if (!mFinishLoading) {
                    onViewFinish();
                }
            }
        });
    }

    /**
     * 用来执行动画过程中立刻点击
     */
    public void finishImmediate() {
        // Only sets the flag. Steps already posted still run, but later callbacks stop posting
        // steps and forwarding events, and onReset no longer calls onViewFinish, so the view is
        // not removed from here.
        mFinishLoading = true;
    }

    private void onViewFinish() {
        mFinishLoading = true;
        // mListener is cleared after its onReset and mFinishLoading stays true, so completion is
        // reported at most once per show.
        mRootView.removeView(mLoadingView);
        mLoadingView = null;
        mShowing = false;
        if (mListener != null) {
            mListener.onReset();
            mListener = null;
        }
    }

    /**
     * Holds the view weakly so a pending delayed post does not keep it alive; if the view was
     * collected before the delay ends, run does nothing.
     */
    private static class StepRunnable implements Runnable {

        WeakReference<RNAuthLoadingView> viewRef;
        int step;

        public StepRunnable(RNAuthLoadingView view,
                            int step) {
            viewRef = new WeakReference<>(view);
            this.step = step;
        }

        @Override
        public void run() {
            if (viewRef.get() != null) {
                viewRef.get().setLoadingStep(step);
            }
        }
    }

}
