/*
 * Compound FrameLayout for the meeting-topic timer bar, made of an icon, a tips view, a Lottie
 * overlay and a nested TorbeLixTimerView. It listens to RenriRelManager: when no timer is active
 * it hides itself, otherwise updateData shows either the current unfinished timer or the tips
 * state. The nested timer view reports state back through onStateChanged, which swaps the icon and
 * the cached gradient background. Clicks are throttled and either open the timer detail page or
 * pass timerId to clickCallback. onUiDestroy must be called to unregister the listener and release
 * the nested view.
 */
package com.baidu.hi.voice.timer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hi.R;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.timer.RenriRelManager;
import com.baidu.hi.voice.timer.TimerConstant;
import com.baidu.hi.voice.timer.entity.TimerStateInfo;

import renrirel.TimerReport;

import reminder.ReminderCallbacks;
import reminder.ReminderListener;

import java.util.Map;

/**
 * 支持会议通版议题计时器容器
 */
public class TorbeLixTopicTimerView extends FrameLayout implements ReminderListener,
        TorbeLixTimerView.StateChangedCallback {
    public final Context context;
    public ImageView iconView;
    public LottieAnimationView animateView;
    public TorbeLixTimerView timerView;
    public View tipsView;
    public TimerClickCallback clickCallback;
    /**
     * Empty means no unfinished timer is shown; clicks use this to choose between the detail page
     * and the callback.
     */
    public String timerId = "";
    /**
     * Holds one background per state, built lazily and then reused on every later state change.
     */
    public final Map<Integer, Drawable> drawableCache = new ArrayMap<>();

    /**
     * initViews must run first, because initTimerState may reach updateData, which uses the child
     * views. The listener is added last.
     */
    public TorbeLixTopicTimerView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        initTimerState();
        bindClickListener();
        RenriRelManager.getInstance().addListener(this);
    }

    /**
     * Only stores context: no children are inflated and no listener is added, so methods that use
     * the child views need initViews first.
     */
    public TorbeLixTopicTimerView(@NonNull final Context context) {
        super(context);
        this.context = context;
    }

    public final void initViews() {
        final View root = LayoutInflater.from(context).inflate(R.layout.meeting_template_topic_timer_view_layout, this);
        iconView = root.findViewById(R.id.img_meeting_template_timer_icon);
        tipsView = root.findViewById(R.id.img_meeting_template_timer_tips);
        animateView = root.findViewById(R.id.timer_animate_top);
        timerView = root.findViewById(R.id.topic_timer_view);
        timerView.setStateChangedCallback(this);
        timerView.setParams(7, 12, 1, 5, 2);
        // Clips the animation to 4dp rounded corners, the same radius as the gradient background.
        animateView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(final View view, final Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Utils.dpToPx(4.0F));
            }
        });
        animateView.setClipToOutline(true);
    }

    public final void initTimerState() {
        onTimerChanged();
    }

    public final void bindClickListener() {
        setOnClickListener(this::onTimerClicked);
    }

    private void onTimerClicked(final View view) {
        // Drops the click while the gate fetched for this class with 1000 reports it throttled.
        final ThrottleGate gate = ThrottleGate.getOrCreate(this.getClass(), 1000);
        if (gate.isThrottled()) {
            return;
        }
        // With no timer shown, the detail page opens with a null id. With a timer, the id goes to
        // clickCallback, and the click is ignored if no callback is set.
        if (TextUtils.isEmpty(timerId)) {
            RenriRelManager.getInstance().openTimerDetail(getContext(), null);
            TimerReport.reportCancel();
        } else {
            if (clickCallback != null) {
                clickCallback.onTimerClick(timerId);
            }
        }
    }

    public final Drawable getCachedBackground(@TimerConstant.TimerState int state) {
        Drawable drawable = drawableCache.get(state);
        if (drawable == null) {
            drawable = createStateBackground(state);
            drawableCache.put(state, drawable);
        }
        return drawable;
    }

    public final Drawable createStateBackground(@TimerConstant.TimerState final int state) {
        int[] colorArr;
        // States 2, 3 and 4 each have their own colour pair; any other state, including the 1 used
        // for the tips state, gets the last pair.
        if (state == 2) {
            colorArr = getColorArr("#263CC745", "#0A3CC745");
        } else if (state == 3) {
            colorArr = getColorArr("#66FF7063", "#33FF7063");
        } else if (state == 4) {
            colorArr = getColorArr("#33FFAA33", "#0AFFAA33");
        } else {
            colorArr = getColorArr("#665990FF", "#335990FF");
        }
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(Utils.dpToPx(4.0F));
        gradientDrawable.setColors(colorArr);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        return gradientDrawable;
    }

    public int[] getColorArr(String startColor, String endColor) {
        // Start, end, start gives a left-to-right gradient that returns to the start colour at the
        // right edge. Color.parseColor throws IllegalArgumentException on a malformed string.
        return new int[]{Color.parseColor(startColor), Color.parseColor(endColor), Color.parseColor(startColor)};
    }

    public final void playTimerAnimation(final String jsonPath, int repeat) {
        animateView.setRepeatCount(repeat);
        // Old listeners are removed so only one hides the overlay, on end or on cancel. A repeat
        // of -1 loops without end.
        animateView.removeAllAnimatorListeners();
        animateView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(final Animator animation) {
                super.onAnimationCancel(animation);
                hideTimerAnimation();
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                hideTimerAnimation();
            }
        });
        animateView.setAnimation(jsonPath);
        animateView.playAnimation();
        animateView.setVisibility(View.VISIBLE);
    }

    public void hideTimerAnimation() {
        // Does nothing once the overlay is already gone, so repeated calls are harmless.
        if (animateView != null && animateView.getVisibility() != GONE) {
            animateView.pauseAnimation();
            animateView.setVisibility(GONE);
        }
    }

    public void updateData() {
        final TimerStateInfo info = RenriRelManager.getInstance().getCurrentTimerEntity();
        // A finished timer takes the same branch as having no timer, which clears timerId and
        // shows the tips view.
        if (info != null && !info.isFinished()) {
            timerId = info.timerId;
            tipsView.setVisibility(View.GONE);
            timerView.setVisibility(View.VISIBLE);
            onStateChanged(info.state);
            timerView.updateState(info);
            hideTimerAnimation();
        } else {
            timerId = "";
            tipsView.setVisibility(View.VISIBLE);
            timerView.setVisibility(View.GONE);
            onStateChanged(1);
            // The flag is used once: the blue animation plays, then the flag is cleared so later
            // updates don't replay it.
            if (RenriRelManager.getInstance().needRefresh) {
                playTimerAnimation("json/meeting_template_timer_top_blue.json", 3);
                RenriRelManager.getInstance().needRefresh = false;
            }
        }
    }

    public final void releaseTimerView() {
        if (timerView != null) {
            timerView.release();
        }
    }

    @Override
    public void endingStrongRemind() {
        // Loops the red animation until a state other than 3, updateData's hide, or a cancel stops
        // it.
        playTimerAnimation("json/meeting_template_timer_top_red.json", -1);
    }

    @Override
    public void onStateChanged(@TimerConstant.TimerState final int state) {
        iconView.setImageDrawable(DrawableUtils.getDrawable(context, getStateIconRes(state)));
        setBackground(getCachedBackground(state));
        // Only state 3 keeps a running overlay; every other state hides it.
        if (state != 3) {
            hideTimerAnimation();
        }
    }

    @DrawableRes
    public final int getStateIconRes(final @TimerConstant.TimerState int state) {
        final int resId;
        if (state == 2) {
            resId = R.drawable.ic_meeting_template_timer_top_running;
        } else if (state == 3) {
            resId = R.drawable.ic_meeting_template_timer_top_ending;
        } else if (state == 4) {
            resId = R.drawable.ic_meeting_template_timer_top_overtime;
        } else {
            resId = R.drawable.ic_meeting_template_timer_top_default;
        }
        return resId;
    }

    @Override
    public void onTick() {
        ReminderCallbacks.detachReminder(this);
    }

    @Override
    public void onTimerChanged() {
        // With no active timer the whole bar hides; otherwise it is either made visible or
        // refreshed.
        if (!RenriRelManager.getInstance().hasActiveTimer()) {
            setVisibility(GONE);
        } else {
            if (getVisibility() == GONE) {
                // Refreshing here relies on the onVisibilityChanged callback that the visibility
                // change triggers, which runs updateData.
                setVisibility(VISIBLE);
            } else {
                updateData();
            }
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull final View changedView, final int visibility) {
        if (visibility == VISIBLE) {
            updateData();
        } else {
            releaseTimerView();
        }
    }

    public String getTimerId() {
        return timerId;
    }

    public void onUiDestroy() {
        // Unregisters first so no manager callback reaches a view that is being torn down.
        RenriRelManager.getInstance().removeListener(this);
        releaseTimerView();
        if (animateView != null) {
            animateView.pauseAnimation();
        }
    }

    public void setClickCallback(final TimerClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Called only with a non-empty timerId, since an empty one opens the detail page instead.
     */
    public interface TimerClickCallback {
        /**
         * 点击事件
         * @param timerId 计时器ID
         */
        void onTimerClick(@NonNull String timerId);
    }
}
