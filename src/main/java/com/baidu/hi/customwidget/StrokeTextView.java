/*
 * TextView that draws an outline under its text by driving a second AppCompatTextView, built from
 * the same attributes, whose paint strokes glyphs in strokeColor at strokeWidth. The constructor
 * reads stroke color, width and an auto-size flag, creates the inner view and configures it
 * through applyStroke. Each measure copies this view's text into the inner view, layout gives it
 * the same bounds, and onDraw paints it before the normal fill, so the fill lands on top. The
 * inner view is not attached as a child here; this view runs its measure, layout and draw
 * directly.
 */
package com.baidu.hi.customwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.baidu.hi.support.R;

/**
 * 简单的描边TextView
 */
public class StrokeTextView extends AppCompatTextView {

    public static final int VIDEO_WHITE_TEXT_SIZE_MAX = 12;
    public static final int VIDEO_WHITE_TEXT_SIZE_MIN = 1;

    public static final int DEFAULT_STROKE_WIDTH = 0;
    /**
     * This is a color resource ID, not an ARGB value.
     */
    public static final int DEFAULT_STROKE_COLOR = android.R.color.transparent;
    /**
     * strokeColor starts at 0, fully transparent in ARGB, so without the color attribute the
     * outline can't be seen.
     */
    public int strokeWidth = DEFAULT_STROKE_WIDTH, strokeColor = 0;
    public final AppCompatTextView innerTextView;
    public boolean autoSizeText = false;

    public StrokeTextView(final Context context) {
        this(context, null);
    }

    public StrokeTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NonConstantResourceId")
    public StrokeTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final Theme theme = context.getTheme();
        final TypedArray typedArray = theme.obtainStyledAttributes(
                attrs, R.styleable.StrokeTextView, defStyleAttr, 0);

        // Only attributes given a value in XML or a style are visited, so unset ones keep their
        // field defaults.
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.StrokeTextView_stv_stroke_color) {
                strokeColor = typedArray.getColor(attr,
                        context.getResources().getColor(android.R.color.transparent, null));

            } else if (attr == R.styleable.StrokeTextView_stv_stroke_width) {
                strokeWidth = typedArray.getDimensionPixelSize(attr, DEFAULT_STROKE_WIDTH);

            } else if (attr == R.styleable.StrokeTextView_stv_stroke_auto_text_size) {
                autoSizeText = typedArray.getBoolean(attr, false);
            }
        }
        typedArray.recycle();

        // Created after the attributes are read, with the same attrs and style, so it gets the
        // same TextView settings as this view.
        innerTextView = new AppCompatTextView(context, attrs, defStyleAttr);

        applyStroke();
    }

    /**
     * Public, so calling it again after changing strokeWidth or strokeColor reapplies them; width
     * is in pixels. Gravity is copied only here, so later gravity changes on this view don't reach
     * the inner view.
     */
    public final void applyStroke() {
        TextPaint paint = innerTextView.getPaint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        innerTextView.setTextColor(strokeColor);
        innerTextView.setGravity(getGravity());
        if (autoSizeText) {
            // Auto size runs from 1 to 12 dip in steps of 1, for both the outline and this view.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    innerTextView,
                    VIDEO_WHITE_TEXT_SIZE_MIN, VIDEO_WHITE_TEXT_SIZE_MAX, 1,
                    TypedValue.COMPLEX_UNIT_DIP);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    this,
                    VIDEO_WHITE_TEXT_SIZE_MIN, VIDEO_WHITE_TEXT_SIZE_MAX, 1,
                    TypedValue.COMPLEX_UNIT_DIP);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawn before super so the filled glyphs cover the inner half of the stroke; the reverse
        // order would paint the outline over the fill.
        innerTextView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the resulting width and height matter for drawing, since onDraw calls draw on this
        // view's canvas without offsetting by left and top.
        innerTextView.layout(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = innerTextView.getText();
        // Text is synced here because setText isn't overridden; comparing first avoids resetting
        // the inner text on every pass, and a change posts a redraw.
        if (text == null || !text.equals(getText())) {
            innerTextView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs so both views wrap and lay out the text at the same size.
        innerTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Keeps the inner view's layout params the same as this view's.
        innerTextView.setLayoutParams(params);
    }
}
