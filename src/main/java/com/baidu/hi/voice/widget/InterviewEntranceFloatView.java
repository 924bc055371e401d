/*
 * A floating entrance button that the user can drag vertically and tap. It builds a single rounded
 * TextView with separate pressed and normal backgrounds, then handles touches itself. A drag moves
 * the view by changing its top margin within yMin..yMax, and a release close to the down point
 * counts as a click. yMax depends on screen height and is recomputed on every configuration
 * change; each change is also reported to an optional listener as a landscape flag.
 */
package com.baidu.hi.voice.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;

public class InterviewEntranceFloatView extends FrameLayout {

    public int downY;
    public int downX;
    public int preY = 0;
    /**
     * The smallest top margin allowed, so the view cannot be dragged closer than 30dp to its
     * parent's top.
     */
    public final int yMin = Utils.dpToPx(30);
    public int yMax = 0;
    private OnConfigChangeListener listener;
    private final Context context;

    /**
     * Read once from the application context, when the class is loaded.
     */
    private static final int MIN_MOVE_SLOP = ViewConfiguration.get(HiApplication.context).getScaledTouchSlop();

    public InterviewEntranceFloatView(@NonNull Context context) {
        this(context, null);
    }

    public InterviewEntranceFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initConfig();
    }

    private void initConfig() {
        // The largest top margin allowed: the real screen height minus 130dp.
        yMax = Utils.getRealScreenHeight(context) - Utils.dpToPx(130);
    }

    private void initView() {
        TextView textView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setText(R.string.interview_entrance);
        textView.setTextColor(context.getResources().getColor(R.color.L_11, null));
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dpToPx(15));
        textView.setPadding(Utils.dpToPx(12), Utils.dpToPx(7),Utils.dpToPx(12), Utils.dpToPx(7));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_interview_arrow, 0);
        textView.setCompoundDrawablePadding(Utils.dpToPx(4));
        GradientDrawable normalBg = new GradientDrawable();
        normalBg.setShape(GradientDrawable.RECTANGLE);
        normalBg.setCornerRadius(Utils.dpToPx(20));
        normalBg.setColor(Color.parseColor("#D9303033"));

        GradientDrawable pressedBg = new GradientDrawable();
        pressedBg.setShape(GradientDrawable.RECTANGLE);
        pressedBg.setCornerRadius(Utils.dpToPx(20));
        pressedBg.setColor(Color.parseColor("#D91B1B1C"));

        StateListDrawable stateListDrawable = new StateListDrawable();

        int[] pressed = {android.R.attr.state_pressed};
        // The negative attribute matches the not-pressed state. The pressed entry is added first
        // because StateListDrawable uses the first state that matches.
        int[] normal = {-android.R.attr.state_pressed};

        stateListDrawable.addState(pressed, pressedBg);
        stateListDrawable.addState(normal, normalBg);
        textView.setBackground(stateListDrawable);
        addView(textView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputed here because the screen height changes with rotation.
        initConfig();
        if (listener != null) {
            listener.onConfigChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getRawY();
                downX = (int) event.getRawX();
                // preY holds the last raw Y, so each MOVE applies only the change since the
                // previous event.
                preY = downY;
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int newY = (int) event.getRawY();
                int offset = newY - preY;
                preY = newY;
                // The parent must supply MarginLayoutParams, or this cast fails.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                int dy = layoutParams.topMargin + offset;
                // Example: if yMin is 90px and the margin is 100, moving the finger up by 20 gives
                // 80, which is clamped to 90.
                if (dy < yMin) {
                    dy = yMin;
                }
                if (dy > yMax) {
                    dy = yMax;
                }
                layoutParams.topMargin = dy;
                setLayoutParams(layoutParams);
                break;
            // Every action other than DOWN and MOVE, including CANCEL, ends the press here.
            default:
                int upY = (int) event.getRawY();
                int upX = (int) event.getRawX();
                offset = upX - downX;
                int offset2 = upY - downY;
                // A click is performed only when the finger's total movement from the down point
                // is smaller than the system touch slop on both axes.
                if (Math.abs(offset) < MIN_MOVE_SLOP && Math.abs(offset2) < MIN_MOVE_SLOP) {
                    performClick();
                }
                setPressed(false);
                break;
        }
        // Returning true for every event keeps the MOVE and UP events coming to this view after
        // DOWN.
        return true;
    }

    public void setOnConfigListener(OnConfigChangeListener listener) {
        this.listener = listener;
    }

    public interface OnConfigChangeListener {
        void onConfigChanged(boolean isLandscape);
    }
}
