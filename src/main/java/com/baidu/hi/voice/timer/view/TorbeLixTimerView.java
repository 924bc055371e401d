/*
 * Draws an MM:SS countdown from four digit images and a dot, acting as a StateListener for a
 * TimerStateInfo. updateState registers the view through its single weak reference; each
 * periodCallback compares the state code with the last one seen, recolours and informs the
 * StateChangedCallback when it changes, then swaps the digit images, reloading the minute images
 * only when they or the state change. Each digit image is looked up by name from a colour prefix
 * plus the digit. release unregisters selfRef from the timer cache held by RenriRelManager.
 */
package com.baidu.hi.voice.timer.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.timer.RenriRelManager;
import com.baidu.hi.voice.timer.TimerConstant;
import com.baidu.hi.voice.timer.entity.TimerStateInfo;

import app.messaging.VoipFacade;

import java.lang.ref.WeakReference;

/**
 * 计时器view
 */

public class TorbeLixTimerView extends FrameLayout implements TimerStateInfo.StateListener {

    public static final String TAG = "TorbeLixTimerView";

    public final Context context;
    public final Resources resources;
    /**
     * Used with resources.getIdentifier to find the digit drawables by name.
     */
    public final String packageName;

    public TimerStateInfo timerState;

    public interface StateChangedCallback {
        void onStateChanged(@TimerConstant.TimerState int state);
    }

    public StateChangedCallback stateCallback;


    public ImageView digitView1;
    public ImageView digitView2;
    public ImageView digitView3;
    public ImageView digitView4;
    public ImageView dotView;
    /**
     * Starts at 0, which matches none of the codes 1 to 5, so the first periodCallback always
     * counts as a change and sets the colours.
     */
    public @TimerConstant.TimerState int stateCode = 0;
    /**
     * The digit is appended, for example the prefix plus 7 names the image for seven.
     */
    public String digitPrefix = "ic_meeting_template_timer_num_w_"; //数字图片前缀

    @ColorInt
    public int digitColor = Color.parseColor("#FFFFFF");

    /**
     * Kept as one instance so removeCallback finds the same reference in the HashSet; a new
     * WeakReference would not be equal to it.
     */
    public final WeakReference<TimerStateInfo.StateListener> selfRef = new WeakReference<>(this);
    /**
     * These hold the last minute digits, digits[0] and digits[1], despite their names.
     */
    public int lastTensDigit = 0;
    public int lastOnesDigit = 0;

    /**
     * This constructor does not inflate, so the image views stay null until inflateViews is
     * called; the attribute constructor used when inflating from XML does inflate.
     */
    public TorbeLixTimerView(@NonNull Context context) {
        super(context);
        this.context = context;
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
    }

    public TorbeLixTimerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
        inflateViews();
    }

    /**
     * State 2 is green, 3 red, 4 amber and anything else white; digitColor only tints the dot,
     * while the digits take their colour from the image prefix.
     */
    private void setImgColorByState(int state) {
        if (state == 2) {
            digitColor = Color.parseColor("#41DA4C");
            digitPrefix = "ic_meeting_template_timer_num_g_";
        } else if (state == 4) {
            digitColor = Color.parseColor("#FFBA26");
            digitPrefix = "ic_meeting_template_timer_num_y_";
        } else if (state == 3) {
            digitColor = Color.parseColor("#FF3F4F");
            digitPrefix = "ic_meeting_template_timer_num_r_";
        } else {
            digitColor = Color.parseColor("#FFFFFF");
            digitPrefix = "ic_meeting_template_timer_num_w_";
        }
    }

    public final void inflateViews() {
        // Inflating with this as the root attaches the layout's children to this FrameLayout.
        final View rootView = LayoutInflater.from(context)
                .inflate(R.layout.meeting_template_timer_view_layout, this);

        digitView1 = (ImageView) rootView.findViewById(R.id.img_num_1);
        digitView2 = (ImageView) rootView.findViewById(R.id.img_num_2);
        digitView3 = (ImageView) rootView.findViewById(R.id.img_num_3);
        digitView4 = (ImageView) rootView.findViewById(R.id.img_num_4);
        dotView = (ImageView) rootView.findViewById(R.id.img_dot);
    }

    public final void notifyStateChanged() {
        if (stateCallback != null) {
            stateCallback.onStateChanged(stateCode);
        }
    }

    /**
     * 设置数字图片用大小和间距
     *
     * @param imageView image
     * @param width     图片宽度
     * @param height    图片高度
     * @param leftMargin 左边距
     */
    public final void setDigitLayout(ImageView imageView, int width, int height, int leftMargin) {

        // The cast requires the image to sit inside a LinearLayout; the new sizes take effect
        // after setParams calls requestLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = leftMargin;
    }

    //更新数字
    public final void updateDigits(boolean isChanged, boolean stateChanged, int[] digits) {
        try {
            // The seconds images are replaced on every tick, the minute images only on change, so
            // 02:05 to 02:04 reloads just the last two; exceptions from loading are logged rather
            // than thrown.
            if (isChanged || stateChanged) {
                digitView1.setImageDrawable(loadDrawable(digitResId(digits[0])));
                digitView2.setImageDrawable(loadDrawable(digitResId(digits[1])));
            }
            digitView3.setImageDrawable(loadDrawable(digitResId(digits[2])));
            digitView4.setImageDrawable(loadDrawable(digitResId(digits[3])));

            if (stateChanged) {
                dotView.setColorFilter(digitColor);
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "setImageDrawable error", e);
        }
    }

    @Override
    public void periodCallback(int state, int[] digits) {
        // The colour prefix is updated before updateDigits, so the images loaded on a state change
        // already use the new colour.
        final boolean isChanged = this.stateCode != state;
        if (isChanged) {
            this.stateCode = state;
            setImgColorByState(state);
            notifyStateChanged();
        }

        // Compares the minute digits only; the second digits are always redrawn.
        final boolean unchanged = lastTensDigit == digits[0] && lastOnesDigit == digits[1];
        updateDigits(!unchanged, isChanged, digits);
        lastTensDigit = digits[0];
        lastOnesDigit = digits[1];
    }

    public void release() {
        VoipFacade.logCallInfo(TAG, "release");
        RenriRelManager.getInstance().getTimerCache().removeCallback(selfRef);
    }

    /**
     * 设置参数
     *
     * @param digitWidth  数字宽度
     * @param digitHeight 数字高度
     * @param dotWidth    点宽度
     * @param dotHeight   点高度
     * @param interval    间距
     */
    public void setParams(int digitWidth, int digitHeight, int dotWidth, int dotHeight, int interval) {
        int pxInterval = Utils.dpToPx(interval);  //数字间距

        LinearLayout.LayoutParams dotLayout = (LinearLayout.LayoutParams) dotView.getLayoutParams();
        dotLayout.width = Utils.dpToPx(dotWidth);
        dotLayout.height = Utils.dpToPx(dotHeight);
        dotLayout.leftMargin = pxInterval;

        // Converted from dp to px, reusing the parameters.
        digitWidth = Utils.dpToPx(digitWidth);
        digitHeight = Utils.dpToPx(digitHeight);
        setDigitLayout(digitView1, digitWidth, digitHeight, 0);
        setDigitLayout(digitView2, digitWidth, digitHeight, pxInterval);
        setDigitLayout(digitView3, digitWidth, digitHeight, pxInterval);
        setDigitLayout(digitView4, digitWidth, digitHeight, pxInterval);

        requestLayout();
    }

    public void updateState(TimerStateInfo timerState) {
        this.timerState = timerState;
        // addCallback calls periodCallback at once, so the digits update immediately.
        this.timerState.addCallback(selfRef);
    }

    public final Drawable loadDrawable(@DrawableRes int id) {
        return DrawableUtils.getDrawable(context, id);
    }

    public final int getDrawableId(@NonNull String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return resources.getIdentifier(name, "drawable", packageName);
    }

    public final @DrawableRes int digitResId(int num) {
        return getDrawableId(digitPrefix + num);
    }

    public boolean isRunning() {
        return this.timerState.isRunning();
    }

    public void setStateChangedCallback(StateChangedCallback callback) {
        this.stateCallback = callback;
    }
}
