/*
 * Shows a semi-transparent overlay during the real-name check; it blocks touches, spins two views
 * and steps through three stages with a fading tip text. startLoadingAnimation starts both
 * rotations, stores the listener and enters stage 1. The caller then moves forward with
 * setLoadingStep, and each stage marks its indicator selected, changes the tip and notifies the
 * listener. showAuthSuccess reveals the success view, hides the stage row and tip, and stops the
 * spinning.
 */
package com.baidu.wallet.rnauth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.apollon.utils.ResUtils;

// 实名认证接口请求加载界面
public class RNAuthLoadingView extends FrameLayout {
    /**
     * Stage values accepted by setLoadingStep; -1 is also handled, as a reset that has no constant
     * of its own.
     */
    public static final int STEP_FIRST = 1;
    public static final int STEP_SECOND = 2;
    public static final int step_third = 3;

    /**
     * May be null; every notification in setLoadingStep checks for null before calling it.
     */
    LoadingStepListener loadingListener;

    private View starView;
    private View scanView;
    private TextSwitcher tipSwitcher;

    public RNAuthLoadingView(Context context) {
        super(context);
        initView();
    }

    public RNAuthLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RNAuthLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext())
                .inflate(ResUtils.layout(getContext(),
                        "wallet_rn_auth_loadingview"), this);
        setBackgroundColor(getResources().getColor(ResUtils.color(getContext(),
                "ebpay_black_transparent")));
        starView = rootView.findViewById(ResUtils.id(getContext(),
                "wallet_rn_auth_star"));
        scanView = rootView.findViewById(ResUtils.id(getContext(),
                "wallet_rn_auth_scan"));
        tipSwitcher = (TextSwitcher) rootView.findViewById(ResUtils.
                id(getContext(), "wallet_rn_auth_tip"));
        // Standard fade animations, so the old tip fades out while the new one fades in.
        Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        Animation outanim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        tipSwitcher.setInAnimation(anim);
        tipSwitcher.setOutAnimation(outanim);
        // The factory builds the TextViews that the switcher alternates between; it must be in
        // place before the first setText in setLoadingStep.
        tipSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(getContext());
                t.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                t.setTextColor(getResources().getColor(ResUtils.color(getContext(),
                        "ebpay_white")));
                t.setGravity(Gravity.CENTER);
                t.setTextSize(16.0f);
                return t;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void startLoadingAnimation(LoadingStepListener loadingListener) {
        // One full turn takes 2800 ms for the star and 1500 ms for the scan view, so they spin at
        // different speeds.
        starView.startAnimation(createRotateAnimation(2800));
        scanView.startAnimation(createRotateAnimation(1500));
        // The listener is stored before stage 1 is entered so that the onSecurityCheck callback
        // reaches it.
        this.loadingListener = loadingListener;
        setLoadingStep(STEP_FIRST);
    }

    /**
     * Earlier indicators are never deselected, so after stage 3 all three are selected. -1 only
     * calls onReset and leaves indicators and text unchanged, and any other value does nothing.
     */
    public void setLoadingStep(int step) {
        switch (step) {
            case -1:
                if (loadingListener != null) {
                    loadingListener.onReset();
                }
                break;
            case STEP_FIRST:
                findViewById(ResUtils.id(getContext(), "tv_step_1")).setSelected(true);
                tipSwitcher.setText("安全环境检测中...");

                if (loadingListener != null) {
                    loadingListener.onSecurityCheck();
                }
                break;
            case STEP_SECOND:
                findViewById(ResUtils.id(getContext(), "tv_step_2")).setSelected(true);
                tipSwitcher.setText("身份证件上传中...");
                if (loadingListener != null) {
                    loadingListener.onIdUpload();
                }
                break;
            case step_third:
                findViewById(ResUtils.id(getContext(), "tv_step_3")).setSelected(true);
                tipSwitcher.setText("实名认证审核中...");
                if (loadingListener != null) {
                    loadingListener.onRealNameAudit();
                }
                break;
        }
    }

    public void showAuthSuccess() {
        findViewById(ResUtils.id(getContext(), "wallet_rn_auth_success")).setVisibility(VISIBLE);
        findViewById(ResUtils.id(getContext(), "wallet_rn_state_ll")).setVisibility(GONE);
        tipSwitcher.setVisibility(GONE);
        stopAnimations();
    }

    private void stopAnimations() {
        // The scan view is also hidden, while the star stays visible but no longer spins.
        scanView.clearAnimation();
        starView.clearAnimation();
        scanView.setVisibility(GONE);
    }

    private Animation createRotateAnimation(int duration) {
        RotateAnimation rotateAnimation = new RotateAnimation( //创建旋转动画
                0, //开始的角度为0度
                360, //结束的角度为360度
                Animation.RELATIVE_TO_SELF, 0.5f, //pivotX的类型为相对于自身宽度的50%，就是中心位置
                Animation.RELATIVE_TO_SELF, 0.5f); //pivotY的类型为相对于自身高度的50%，就是中心位置
        // A linear interpolator keeps the speed constant; with INFINITE repeats it spins until
        // clearAnimation, and fillAfter keeps the last rotation in place.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(duration);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        return rotateAnimation;
    }

    public interface LoadingStepListener {
        void onSecurityCheck();

        void onIdUpload();

        void onRealNameAudit();

        void onReset();
    }

}
