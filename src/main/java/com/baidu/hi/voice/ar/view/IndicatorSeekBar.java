/*
 * A SeekBar that is its own change listener and draws the current value above the thumb, in room
 * made by enlarging the top padding; only user drags and the end of a drag reach the
 * ProgressChangedListener.
 */
package com.baidu.hi.voice.ar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * Beauty-level slider (0 to 100) that shows its value above the thumb. Drags by the user go to the
 * listener as they happen and once more when the drag ends; an initial value set by the screen is
 * not reported.
 */
public class IndicatorSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface ProgressChangedListener {
        void onSeekChanged(int progress);

        void onSeekStopped(int progress);
    }

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ProgressChangedListener listener;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        indicatorPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        // Text size times 1.5 goes onto the top padding so the label fits inside the view; at 12sp
        // on a density-2 screen (24px) that adds 36px.
        int padding = (int) (indicatorPaint.getTextSize() * 1.5f);
        setPadding(getPaddingLeft(), getPaddingTop() + padding, getPaddingRight(), getPaddingBottom());
        // Because the bar registers itself, a different OnSeekBarChangeListener set later would
        // replace it and silence the ProgressChangedListener.
        setOnSeekBarChangeListener(this);
    }

    public void setProgressChangedListener(ProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setProgressInitValue(int value) {
        setProgress(value);
        invalidate();
    }

    /** A disabled slider is dimmed and ignores drags. */
    public void changeSeekBarEnableState(boolean enabled) {
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // x follows the thumb across the padded track: width 200, left padding 16 and progress 25
        // of 100 give 16 + 50 = 66.
        float x = getPaddingLeft() + width * getProgress() / (float) getMax();
        indicatorPaint.setColor(getCurrentTextColor());
        // The baseline sits one descent above the top padding edge, so the text's lowest pixels
        // stay just above the track.
        canvas.drawText(String.valueOf(getProgress()), x, getPaddingTop() - indicatorPaint.descent(), indicatorPaint);
    }

    private int getCurrentTextColor() {
        return isEnabled() ? 0xFF333333 : 0xFF999999;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && listener != null) {
            listener.onSeekChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            // Reads the bar's progress at release, so the stop report carries the final position
            // even if no change was reported during the drag.
            listener.onSeekStopped(seekBar.getProgress());
        }
    }
}
