/*
 * A sliding-up panel that shows one meeting topic timer and sends button presses to
 * TorbeLixTimerPresenter. onCreate reads the mode from saved state and the timer id from the
 * arguments and hands both to the presenter; initView binds the views and sizes the
 * TorbeLixTimerView; initParams renders the presenter's current TimerStateInfo. The presenter
 * pushes updates through onTimerStateChanged, which closes the panel when the timer is missing or
 * finished and otherwise registers the timer view and updates labels and buttons. The timer view
 * reports state changes back through onStateChanged, which sets the overtime tip and hides the
 * reminder animation.
 */
package com.baidu.hi.voice.timer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hi.R;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.timer.TimerConstant;
import com.baidu.hi.voice.timer.entity.TimerStateInfo;
import com.baidu.hi.voice.view.BaseSlidingUpFragment;

import app.messaging.VoipFacade;

/**
 * 计时器主界面
 */

public class TorbeLixTimerFragment extends BaseSlidingUpFragment<TorbeLixTimerPresenter,
        TorbeLixTimerPresenter.TimerPresenterView> implements TorbeLixTimerPresenter.TimerPresenterView,
        TorbeLixTimerView.StateChangedCallback{
    public static final String TAG = "TorbeLixTimerFragment";
    public static final String TIMER_ID = "timerId";
    public static final int SOURCE_NATIVE = 0;
    public static final int SOURCE_FE = 1;
    /**
     * The mode is kept in saved state because a recreated fragment goes through the no-argument
     * constructor, which resets it to SOURCE_NATIVE.
     */
    private static final String KEY_MODE = "mode";
    public int mode;   // 来源
    public String timerId = "";  // 计时器id
    public View closeButton;   //关闭按钮
    public AppCompatButton startPauseButton;  // 开始/暂停
    public AppCompatButton stopButton;   // 结束
    public AppCompatButton nextButton;   // 下一个
    public View allTopicView;  // 全部主题
    public TextView topicNameView; // 主题名

    public TextView opInfoView;    // 操作人
    public View divideLine;
    public TorbeLixTimerView timerView; // 时间

    public LottieAnimationView animatePanel;   // 倒计时提醒动画

    public TextView statusTipsView;    // 状态

    public UiCallback uiCallback;

    /**
     * The no-argument form is needed for framework recreation; onCreate then restores the real
     * mode.
     */
    public TorbeLixTimerFragment() {
        this(SOURCE_NATIVE);
    }

    public TorbeLixTimerFragment(int modeType) {
        super();
        mode = modeType;
    }

    public static TorbeLixTimerFragment createFragmentForNative() {
        return new TorbeLixTimerFragment(SOURCE_NATIVE);
    }

    public static TorbeLixTimerFragment createFragmentForFE() {
        return new TorbeLixTimerFragment(SOURCE_FE);
    }

    /**
     * Acts only while the animation is visible; it both hides the animation and pauses it.
     */
    public final void hideAnimation() {
        if (animatePanel != null && animatePanel.getVisibility() == View.VISIBLE) {
            animatePanel.setVisibility(View.GONE);
            animatePanel.pauseAnimation();
        }
    }

    @Override
    public TorbeLixTimerPresenter createPresenter() {
        return new TorbeLixTimerPresenter();
    }


    @Override
    public TorbeLixTimerPresenter.TimerPresenterView getUi() {
        return this;
    }

    @Override
    public void initListener() {
        closeButton.setOnClickListener((view) -> onCloseClick(view));
        startPauseButton.setOnClickListener((view) -> onStartPauseClick(view));
        stopButton.setOnClickListener((view) -> onStopClick(view));
        nextButton.setOnClickListener((view) -> onNextClick(view));
        allTopicView.setOnClickListener(view -> onAllTopicClick(view));
    }

    @Override
    public void initParams() {
        updateWidthWhenOrientationChanged = true;
        // A null result closes the panel through onTimerStateChanged.
        onTimerStateChanged(getPresenter().getCurrentTimerInfo());
    }

    @Override
    public void initView(@NonNull View rootView) {
        closeButton = rootView.findViewById(R.id.img_meeting_template_timer_close);
        stopButton = (AppCompatButton) rootView.findViewById(R.id.btn_meeting_template_timer_stop);
        nextButton = (AppCompatButton) rootView.findViewById(R.id.btn_meeting_template_timer_next);
        allTopicView = rootView.findViewById(R.id.btn_meeting_template_all_topic);
        startPauseButton = (AppCompatButton) rootView.findViewById(R.id.btn_meeting_template_timer_start_pause);

        topicNameView = (TextView) rootView.findViewById(R.id.tv_meeting_template_timer_topic_name);
        opInfoView = (TextView) rootView.findViewById(R.id.tv_meeting_template_timer_op_info);
        divideLine = rootView.findViewById(R.id.meeting_template_timer_divide_line);
        animatePanel = (LottieAnimationView) rootView.findViewById(R.id.timer_animate_panel);
        statusTipsView = (TextView) rootView.findViewById(R.id.tv_meeting_template_timer_status_tips);


        this.timerView = (TorbeLixTimerView) rootView.findViewById(R.id.meeting_template_timer_view);
        this.timerView.setStateChangedCallback(this);
        // Sizes are in dp: 26 by 44 digits, a 4 by 16 dot and a 6 dp gap.
        this.timerView.setParams(26, 44, 4, 16, 6);

        // Opened with SOURCE_FE, the panel hides the all-topics entry and uses a semi-transparent
        // black background.
        if (mode == SOURCE_FE) {
            allTopicView.setVisibility(View.GONE);
            slidingUpPanelLayout.setBackgroundColor(Color.parseColor("#B3000000"));
        }

        // Rounds the animation to 12 dp corners; setClipToOutline below makes the outline clip its
        // content.
        animatePanel.setOutlineProvider(new ViewOutlineProvider(){
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Utils.dpToPx(12.0F));
            }
        });
        animatePanel.setClipToOutline(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the presenter receives the mode below.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt(KEY_MODE, mode);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString gives null when the key is absent, so the presenter then receives null
            // instead of the empty default.
            timerId = bundle.getString(TIMER_ID);
        }
        getPresenter().setTimerId(timerId);
        getPresenter().setCallStatus(mode);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_MODE, mode);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_meeting_template_timer;
    }

    @Override
    public int getSlidingUpPanelResId() {
        return R.id.slide_meeting_template_info_panel;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (animatePanel != null) {
            animatePanel.pauseAnimation();
        }
        // Removes the timer view's listener from the timer cache in RenriRelManager.
        timerView.release();
    }

    private void onCloseClick(View view) {
        closeWithAnim();
    }

    @Override
    public void closeFragment() {
        // Closing is handled by the host; with no uiCallback set nothing happens.
        if (uiCallback != null) {
            uiCallback.close();
        }
    }

    private void onAllTopicClick(View view) {
        // All four click handlers request a gate with the same class key and 1000 ms.
        if (ThrottleGate.getOrCreate(getClass(), 1000L).allow()) {
            getPresenter().startTimerPage(getContext());
        }
    }

    private void onStartPauseClick(View view) {
        if (ThrottleGate.getOrCreate(getClass(), 1000L).allow()) {
            // The direction comes from the running flag of the TimerStateInfo last given to
            // timerView.
            boolean isStart = !timerView.isRunning();
            getPresenter().toggleTimer(isStart);
        }
    }

    private void onStopClick(View view) {
        if (ThrottleGate.getOrCreate(getClass(), 1000L).allow()) {
            getPresenter().stopTimer();
        }
    }

    private void onNextClick(View view) {
        if (ThrottleGate.getOrCreate(getClass(), 1000L).allow()) {
            getPresenter().startNextTimer();
        }
    }

    @Override
    public void onStateChanged(@TimerConstant.TimerState int state) {
        // 超时
        if (state == 4) {
            statusTipsView.setText(getString(R.string.meeting_template_timer_overtime_tips));
            statusTipsView.setTextColor(Color.parseColor("#FFBA26"));
        } else {
            statusTipsView.setText("");
        }

        // 非快结束状态隐藏动画
        if (state != 3) {
            // The strong reminder only stays up in state 3, the under-a-minute state.
            hideAnimation();
        }
    }

    @Override
    public void onTimerEndingStrongRemind() {
        // Paired with hideAnimation, which hides it again once the state leaves 3 or the timer
        // stops running.
        animatePanel.setVisibility(View.VISIBLE);
        animatePanel.playAnimation();
    }

    @Override
    public void onTimerStateChanged(TimerStateInfo timerInfo) {
        // isFinished means state 5.
        if (timerInfo == null || timerInfo.isFinished()) {
            VoipFacade.logCallNotice(TAG, "Timer is null or state is stop, timerId = " + timerId
                    + ", is null " + (timerInfo == null));
            closeWithAnim();
            return;
        }
        // 更新时间数字
        timerView.updateState(timerInfo);
        // updateState registers the view, and addCallback pushes the current digits to it at once.
        if (!timerInfo.isRunning()) {
            hideAnimation();
        }

        topicNameView.setText(timerInfo.topic);

        // In state 1 the timer has not been started, so the operator line and the stop and next
        // buttons are hidden.
        if (timerInfo.state == 1) {
            opInfoView.setVisibility(View.GONE);
            divideLine.setVisibility(View.GONE);
            stopButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else {
            divideLine.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            opInfoView.setVisibility(View.VISIBLE);
        }

        Context context = getContext();
        // Without a context, for example after detaching, the button icons and text cannot be
        // loaded, so only the earlier updates apply.
        if (context == null) {
            return;
        }
        //开始/暂停按钮
        if (timerInfo.isRunning()) {
            startPauseButton.setText(R.string.meeting_template_timer_pause);
            Drawable pauseDrawable = DrawableUtils.getDrawable(context, R.drawable.icon_meeting_template_timer_pause);
            pauseDrawable.setBounds(0, 0, pauseDrawable.getIntrinsicWidth(), pauseDrawable.getIntrinsicHeight());
            startPauseButton.setCompoundDrawables(null, pauseDrawable, null, null);
            // The running and paused tips both insert the operator name.
            opInfoView.setText(context.getString(R.string.meeting_template_timer_start_op_tips, timerInfo.opUserName));
        } else {
            startPauseButton.setText(R.string.meeting_template_timer_start);
            Drawable startDrawable = DrawableUtils.getDrawable(context, R.drawable.icon_meeting_template_timer_start);
            startDrawable.setBounds(0, 0, startDrawable.getIntrinsicWidth(), startDrawable.getIntrinsicHeight());
            startPauseButton.setCompoundDrawables(null, startDrawable, null, null);
            opInfoView.setText(context.getString(R.string.meeting_template_timer_pause_op_tips, timerInfo.opUserName));
        }

        // "下一个" 按钮
        boolean haveNextTimer = !TextUtils.isEmpty(timerInfo.nextTimerId);
        // With no next timer the button gets a disabled icon, a grey text colour and is not
        // clickable.
        int nextIconId = haveNextTimer ? R.drawable.icon_meeting_template_timer_next :
                R.drawable.icon_meeting_template_timer_next_disable;

        // 设置按钮图标
        Drawable nextDrawable = DrawableUtils.getDrawable(context, nextIconId);
        nextDrawable.setBounds(0, 0, nextDrawable.getIntrinsicWidth(), nextDrawable.getIntrinsicHeight());
        nextButton.setCompoundDrawables(null, nextDrawable, null, null);

        // 设置颜色
        int colorInt = haveNextTimer ? getResources().getColor(R.color.L_8, null) : Color.parseColor("#545658");
        nextButton.setTextColor(colorInt);
        // 设置按钮可点击状态
        nextButton.setEnabled(haveNextTimer);
    }

    @Override
    public void oncCallDisConnect() {
        closeFragment();
    }

    public void setTorbeLixUiCallback(UiCallback callback) {
        this.uiCallback = callback;
    }

    public interface UiCallback {
        void close();
    }
}
