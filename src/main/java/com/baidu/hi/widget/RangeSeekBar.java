/*
 * Draws a horizontal track near the bottom, with one tick and one "A" label per mark and a thumb
 * circle at the current value. The mark count comes from the label arrays set by the screen, with
 * six as the fallback. Every conversion depends on that count: snap rounds to the nearest mark,
 * while valueToX and xToValue map between 0..100 and the track's x range. The track is the padded
 * width inset by the thumb radius at each end. Touch changes value and tells the listener. Drawing
 * reads only the current value and arrays.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar over 0 to 100 that stops on evenly spaced marks, one per label (the font size screen
 * gives six labels, so the marks are 0, 20, ... 100). Each mark shows an "A" above the track in
 * its own color and size. The thumb follows the finger while dragging, reported with isFromUser
 * true; on release it snaps to the nearest mark and reports that value with isFromUser false.
 * Values set from code are not reported.
 */
public class RangeSeekBar extends View {

    /**
     * Value changes of the bar. It has one thumb, so leftValue and rightValue carry the same value.
     */
    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);
    }

    public static final float MIN_VALUE = 0f;
    public static final float MAX_VALUE = 100f;
    private static final String MARK_TEXT = "A";
    private static final int DEFAULT_MARKS = 6;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Per-mark label colors and sizes in mark order. Either may be shorter than the mark count,
     * and the marks they lack use the defaults in onDraw.
     */
    private String[] textColors;
    private int[] textSizes;
    /**
     * Kept within 0..100; it sits on a mark except during a drag.
     */
    private float value = MIN_VALUE;
    private OnRangeChangedListener listener;

    /**
     * Converted from dp in the constructor, so they scale with density. thumbRadius also insets
     * the track, so at 0 or 100 the thumb stays inside the padding.
     */
    private final float thumbRadius;
    private final float tickHeight;
    private final float textGap;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbRadius = dp(12);
        tickHeight = dp(6);
        textGap = dp(10);
        trackPaint.setColor(Color.parseColor("#c8c9ca"));
        trackPaint.setStrokeWidth(dp(1));
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbStrokePaint.setColor(Color.parseColor("#c8c9ca"));
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(dp(1));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * The label color of each mark, as color strings ("#3c3d3e").
     */
    public void setTextColor(String[] colors) {
        textColors = colors;
        // With no usable sizes, the colors set the mark count.
        requestLayout();
        invalidate();
    }

    /**
     * The label size of each mark in sp; the number of sizes sets the number of marks.
     */
    public void setTextSize(int[] sizes) {
        textSizes = sizes;
        // Sizes set both the mark count and the tallest label, and the tallest label sets the
        // wanted height, so a new layout is requested.
        requestLayout();
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the thumb to the mark nearest to value, without reporting it.
     */
    public void setValue(float value) {
        // Snapped against the marks known at this moment: with six marks, 47 becomes 40.
        this.value = snap(value);
        invalidate();
    }

    public float getValue() {
        return value;
    }

    private int getMarkCount() {
        // Arrays of length 0 or 1 fall through, so the count is never below 2 and getStepValue
        // never divides by zero. Sizes win over colors.
        if (textSizes != null && textSizes.length > 1) {
            return textSizes.length;
        }
        if (textColors != null && textColors.length > 1) {
            return textColors.length;
        }
        return DEFAULT_MARKS;
    }

    private float getStepValue() {
        // Six marks give 100 / 5 = 20.
        return (MAX_VALUE - MIN_VALUE) / (getMarkCount() - 1);
    }

    private float snap(float raw) {
        float clamped = Math.max(MIN_VALUE, Math.min(MAX_VALUE, raw));
        float step = getStepValue();
        // With six marks, raw 47 gives 47 / 20 = 2.35, rounded to 2, so 40. Raw 130 is clamped to
        // 100 first. Math.round rounds halves up, so 50 becomes 60.
        return MIN_VALUE + Math.round((clamped - MIN_VALUE) / step) * step;
    }

    private float maxTextSizePx() {
        // Starts at 16sp, the fallback label size, so the height also fits labels drawn without a
        // size entry.
        float max = sp(16);
        if (textSizes != null) {
            for (int size : textSizes) {
                max = Math.max(max, sp(size));
            }
        }
        return max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is whatever the parent offers. Height stacks the padding, the tallest label, the
        // gap and the thumb diameter, and resolveSize lets an exact or smaller at-most spec
        // override it.
        int wanted = (int) (getPaddingTop() + maxTextSizePx() + textGap + thumbRadius * 2
                + getPaddingBottom());
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float trackY() {
        // The track runs through the thumb's center, one radius above the bottom padding.
        return getHeight() - getPaddingBottom() - thumbRadius;
    }

    private float valueToX(float v) {
        return trackLeft() + (trackRight() - trackLeft()) * (v - MIN_VALUE) / (MAX_VALUE - MIN_VALUE);
    }

    private float xToValue(float x) {
        float width = trackRight() - trackLeft();
        // Before layout, or when padding and thumb leave no room, the track has no width;
        // returning the minimum avoids a division by zero.
        if (width <= 0) {
            return MIN_VALUE;
        }
        float v = MIN_VALUE + (x - trackLeft()) / width * (MAX_VALUE - MIN_VALUE);
        // Touches left or right of the track clamp to its ends.
        return Math.max(MIN_VALUE, Math.min(MAX_VALUE, v));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = trackY();
        canvas.drawLine(trackLeft(), y, trackRight(), y, trackPaint);
        int marks = getMarkCount();
        float step = getStepValue();
        for (int i = 0; i < marks; i++) {
            float x = valueToX(MIN_VALUE + step * i);
            canvas.drawLine(x, y - tickHeight / 2, x, y + tickHeight / 2, trackPaint);
            // Marks with no size entry use 16sp, the same floor as maxTextSizePx.
            textPaint.setTextSize(textSizes != null && i < textSizes.length ? sp(textSizes[i]) : sp(16));
            int color = Color.parseColor("#3c3d3e");
            if (textColors != null && i < textColors.length) {
                try {
                    color = Color.parseColor(textColors[i]);
                } catch (IllegalArgumentException e) {
                    // An unreadable color keeps the default label color.
                }
            }
            textPaint.setColor(color);
            // Centered on the tick, with the baseline half the gap above the thumb's top edge.
            canvas.drawText(MARK_TEXT, x, y - thumbRadius - textGap / 2, textPaint);
        }
        float thumbX = valueToX(value);
        // Fill and then outline on the same circle, drawn last so the thumb covers the track and
        // ticks under it.
        canvas.drawCircle(thumbX, y, thumbRadius, thumbPaint);
        canvas.drawCircle(thumbX, y, thumbRadius, thumbStrokePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while the thumb is
                    // dragged; the up and cancel branch releases it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A down moves the thumb to the finger at once and reports it as a user change.
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // The final value comes from the up or cancel event's x, not the last move, and is
                // snapped. The listener hears it with isFromUser false, cancel included.
                value = snap(xToValue(event.getX()));
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged(this, value, value, false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        // Raw and unsnapped during a drag; only release snaps it.
        value = xToValue(x);
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value, value, true);
        }
    }
}
