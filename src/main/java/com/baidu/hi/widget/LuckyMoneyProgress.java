/*
 * Draws a rounded bar filled in proportion to progress over total, with the text "progress/total"
 * right-aligned inside it. Counts and colours are read from XML attributes once in the
 * constructor, which then builds the three paints from them. setProgress stores new numbers
 * without invalidating the view.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded progress bar with a "progress/total" label.
 */
public class LuckyMoneyProgress extends View {

    public final RectF bgRect = new RectF();
    public final RectF progressRect = new RectF();
    public Paint bgPaint;
    public Paint progressPaint;
    public Paint textPaint;
    public int total;
    public int progress;
    public int bgColor;
    public int progressColor;
    public int textColor;

    public LuckyMoneyProgress(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
        initPaints();
    }

    public final void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attributeSet, com.baidu.hi.R.styleable.LuckyMoneyProgressView, 0, 0);
        // Indices are positions in the LuckyMoneyProgressView styleable array; both counts default
        // to 0 and each colour to a fixed ARGB value.
        total = typedArray.getInt(4, 0);
        progress = typedArray.getInt(1, 0);
        bgColor = typedArray.getColor(3, 0xFFFFFFFF);
        progressColor = typedArray.getColor(0, 0xFFFFFFFF);
        textColor = typedArray.getColor(2, 0xFFBC361B);
        typedArray.recycle();
    }

    public final void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Fill width is the progress fraction of the view width, e.g. 3 of 10 on a 200-pixel view
        // gives 60.
        int newWidth = Math.round(progress * 1f / total * viewWidth);
        int round = 20;

        // Text size equals the view height; textHeight then measures ascent to descent at that
        // size.
        textPaint.setTextSize(viewHeight);
        textPaint.setTextSize(viewHeight);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);

        bgRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bgRect, round, round, bgPaint);
        progressRect.set(0, 0, newWidth, getHeight());
        canvas.drawRoundRect(progressRect, round, round, progressPaint);
        String content = progress + "/" + total;
        float contentWidth = textPaint.measureText(content, 0, content.length());
        // Right-aligned with a 20-pixel margin from the end of the bar.
        float startX = viewWidth - contentWidth - 20;
        // Baseline sits at the bottom minus half of how far text height exceeds view height: view
        // height 30 and textHeight 36 give 27.
        float startY = viewHeight - (textHeight - viewHeight) / 2f;
        canvas.drawText(content, startX, startY, textPaint);
    }

    public void setProgress(int total, int progress) {
        this.total = total;
        this.progress = progress;
    }
}
