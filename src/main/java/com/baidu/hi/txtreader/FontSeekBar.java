/*
 * Draws a horizontal track with tick marks and a round thumb, and keeps currentValue on one of the
 * marks between 0 and rawValue. setValue from code and a finger lifted from the track both go
 * through update, which snaps, clamps, redraws and then tells the listener, if one is set, where
 * the change came from. Only the release position counts, so the thumb does not follow the finger
 * while it moves.
 */
package com.baidu.hi.txtreader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字号滑动条：一条带六个刻度的横轴（对应六档字号），拖动后停在最近的刻度上。
 */
public class FontSeekBar extends View {

    /**
     * Told of every value change: currentValue out of rawValue, and whether the value was set in
     * code (true) rather than by the user's finger (false).
     */
    public interface OnRangeChangedListener {
        void onRangeChanged(FontSeekBar seekBar, float currentValue, float rawValue, boolean isChecked);
    }

    /** Marks on the track: the value always ends on one of them (0, 1/5 ... 5/5 of rawValue). */
    private static final int STEPS = 5;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeChangedListener listener;
    /**
     * Until setValue is called the marks stand at 0, 20, 40, 60, 80 and 100.
     */
    private float rawValue = 100f;
    private float currentValue;

    public FontSeekBar(Context context) {
        this(context, null);
    }

    public FontSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, density, Color.GRAY);
        setMinimumHeight((int) (40 * density));
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** Sets the value (snapped to the nearest mark) out of rawValue, as a change made in code. */
    public void setValue(float value, float rawValue) {
        this.rawValue = rawValue;
        update(value, true);
    }

    private void update(float value, boolean inCode) {
        float step = rawValue / STEPS;
        // With rawValue 100 the step is 20: 47 rounds to 2 steps and gives 40, 130 rounds to 140
        // and is clamped to 100, and negative values give 0.
        currentValue = Math.max(0, Math.min(rawValue, Math.round(value / step) * step));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, currentValue, rawValue, inCode);
        }
    }

    private float radius() {
        // The thumb radius is a quarter of the view height, and both track ends are inset by it so
        // the thumb stays inside the view.
        return getHeight() / 4f;
    }

    private float valueAt(float x) {
        float left = getPaddingLeft() + radius();
        float width = getWidth() - getPaddingRight() - radius() - left;
        // Maps x linearly from the left track end (0) to the right end (rawValue): with left 20,
        // width 200 and x=120 this gives 50, which update snaps to 60. Points past the ends are
        // clamped later, and a width of zero or less gives 0.
        return width <= 0 ? 0 : (x - left) / width * rawValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius();
        float left = getPaddingLeft() + r;
        float right = getWidth() - getPaddingRight() - r;
        float y = getHeight() / 2f;
        canvas.drawLine(left, y, right, y, trackPaint);
        for (int i = 0; i <= STEPS; i++) {
            float x = left + (right - left) * i / STEPS;
            canvas.drawLine(x, y - r / 2, x, y + r / 2, trackPaint);
        }
        // The check on rawValue avoids dividing by zero; the thumb then sits at the left end.
        float thumbX = left + (right - left) * (rawValue == 0 ? 0 : currentValue / rawValue);
        canvas.drawCircle(thumbX, y, r, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down event only claims the gesture; the value changes on ACTION_UP, and
                // moves go to the default handling.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
                update(valueAt(event.getX()), false);
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
