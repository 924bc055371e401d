/*
 * Draws a circular progress indicator in one of three styles chosen by type, each with a centered
 * percent label. Ring draws a track, a progress wedge and an outer circle. Arc drops the outer
 * circle and uses white text. Fill clips the full disc so it rises from the bottom. ProgressPaints
 * holds the paints and two bounding rects, which onSizeChanged recomputes from the view size and
 * padding. setmSubCurProgress stores the value and invalidates, and onDraw derives the sweep or
 * the fill height from curProgress and curMaxProgress.
 */
package com.baidu.hi.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View {

    public static final int STYLE_RING = 0;
    public static final int STYLE_ARC = 1;
    public static final int STYLE_FILL = 2;
    /**
     * Read on every draw; setType does not invalidate, so a change appears on the next redraw.
     */
    public int type = STYLE_RING;

    /**
     * progress bar paints
     */
    public ProgressPaints progressPaints;

    /**
     * max value
     */
    public int curMaxProgress = 100;

    /**
     * progress value
     */
    public int curProgress;

    /**
     * Reused by onDraw to measure the label, so no rect is allocated per frame.
     */
    public final Rect textBounds = new Rect();

    public class ProgressPaints {

        /**
         * the paint used to draw the outer circle
         */
        public final Paint outerPaint;

        /**
         * the paint used to draw the progress arc
         */
        public final Paint progressPaint;
        public final int fillColor; // 加载完成的填充色
        public final Paint trackPaint;

        public final int trackColor;

        public final RectF innerRect;

        public final RectF outerRect;

        public final Paint textPaint;

        public static final int ARC_MARGIN = 8;
        public static final int BASE_OFFSET = 0;
        public static final boolean ANTI_ALIAS = true;
        public static final int START_ANGLE = -90;
        public static final int TEXT_SIZE = 22;
        public final int textColor;
        public final int outerColor;

        public ProgressPaints() {
            outerColor = 0;
            trackColor = Color.LTGRAY;
            fillColor = 0;
            innerRect = new RectF();
            outerRect = new RectF();
            textColor = Color.DKGRAY;

            outerPaint = new Paint();
            outerPaint.setAntiAlias(ANTI_ALIAS);
            outerPaint.setStyle(Paint.Style.FILL);
            outerPaint.setStrokeWidth(0);
            outerPaint.setColor(outerColor);
            // Alpha 0 set after setColor makes this paint fully transparent; the track paint below
            // is set up the same way.
            outerPaint.setAlpha(0);

            progressPaint = new Paint();
            progressPaint.setAntiAlias(ANTI_ALIAS);
            progressPaint.setStyle(Paint.Style.FILL);
            progressPaint.setStrokeWidth(0);
            progressPaint.setColor(fillColor);
            // Color 0 with alpha 50 gives a translucent black for the progress wedge and fill.
            progressPaint.setAlpha(50);

            trackPaint = new Paint();
            trackPaint.setAntiAlias(ANTI_ALIAS);
            trackPaint.setStyle(Paint.Style.FILL);
            trackPaint.setStrokeWidth(0);
            trackPaint.setColor(trackColor);
            trackPaint.setAlpha(0);

            textPaint = new Paint();
            textPaint.setAntiAlias(ANTI_ALIAS);
            textPaint.setColor(textColor);
            // setTextSize takes pixels, so this size is not scaled for screen density.
            textPaint.setTextSize(TEXT_SIZE);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        public void updateBounds(final int w, final int h) {
            // The outer rect is inset ARC_MARGIN from the view edges and ignores padding, while
            // the inner rect is inset by the padding. Example: a 100 by 100 view with padding 10
            // gives outer 8..92 and inner 10..90 on both axes.
            outerRect.set(BASE_OFFSET + ARC_MARGIN, BASE_OFFSET + ARC_MARGIN, 0 + w - BASE_OFFSET - ARC_MARGIN,
                    0 + h - BASE_OFFSET - ARC_MARGIN);

            int pl = getPaddingLeft();
            int pr = getPaddingRight();
            int pt = getPaddingTop();
            int pb = getPaddingBottom();

            innerRect.set(BASE_OFFSET + pl, BASE_OFFSET + pt, 0 + w - BASE_OFFSET - pr,
                    0 + h - BASE_OFFSET - pb);
        }
    }

    /**
     * 重置状态
     */
    public final void resetState() {
        // The new paints come with empty rects, which get bounds only at the next onSizeChanged.
        progressPaints = new ProgressPaints();
        curMaxProgress = 100;
        curProgress = 0;
    }

    public CircleProgress(final Context context) {
        this(context, null);
    }

    public CircleProgress(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        resetState();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Example: progress 25 of 100 gives 90 - 360 = -270, a negative sweep that runs
        // counterclockwise from the top. Progress 0 gives -360, and 100 gives 0.
        float curAngle = curProgress * 360.0f / curMaxProgress - 360f;
        String curProgressStr = curProgress + "%";

        progressPaints.textPaint.getTextBounds(curProgressStr, 0, curProgressStr.length(), textBounds);
        // The baseline is placed at centerY plus half this height so the label sits roughly
        // centered; the integer division drops an odd pixel.
        int textHeight = textBounds.bottom - textBounds.top;

        switch (type) {
            case STYLE_RING:
                canvas.drawArc(progressPaints.innerRect, 0, 360, true, progressPaints.trackPaint);
                canvas.drawArc(progressPaints.innerRect, -90, curAngle,
                        true, progressPaints.progressPaint);
                canvas.drawArc(progressPaints.outerRect, 0, 360, true, progressPaints.outerPaint);

                // 画当前的进度
                canvas.drawText(curProgressStr, progressPaints.innerRect.centerX(),
                        progressPaints.innerRect.centerY() + textHeight / 2, progressPaints.textPaint);
                break;
            case STYLE_ARC:
                progressPaints.textPaint.setColor(Color.WHITE);
                canvas.drawArc(progressPaints.innerRect, 0, 360, true, progressPaints.trackPaint);
                canvas.drawArc(progressPaints.innerRect, -90, curAngle,
                        true, progressPaints.progressPaint);
                canvas.drawText(curProgressStr, progressPaints.innerRect.centerX(),
                        progressPaints.innerRect.centerY() + textHeight / 2, progressPaints.textPaint);
                break;
            case STYLE_FILL:
                // The fill level uses curMaxProgress as the maximum and rises from the inner rect's
                // bottom. Example: inner rect 10..90 at progress 25 of 100 gives a top of 90 - 20 = 70.
                final float top = progressPaints.innerRect.bottom
                        - (curProgress * progressPaints.innerRect.height() / curMaxProgress);
                progressPaints.textPaint.setColor(Color.WHITE);
                canvas.drawArc(progressPaints.innerRect, 0, 360, true, progressPaints.trackPaint);

                // save and restore limit the clip to the fill arc, so the label drawn afterwards
                // is not clipped.
                canvas.save();
                progressRect.set(progressPaints.innerRect.left, top, progressPaints.innerRect.right, progressPaints.innerRect.bottom);
                canvas.clipRect(progressRect);
                canvas.drawArc(progressPaints.innerRect, 0, 360, true, progressPaints.progressPaint);
                canvas.restore();

                canvas.drawText(curProgress + "%", progressPaints.innerRect.centerX(),
                        progressPaints.innerRect.centerY() + textHeight / 2, progressPaints.textPaint);

                break;
            default:
                break;
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        // The height is read and discarded, and both dimensions resolve from the width, so the
        // view is square unless the height spec is exact or caps it smaller.
        MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(resolveSize(w, widthMeasureSpec),
                resolveSize(w, heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the rects in step with the size; padding changed later is picked up only at the
        // next size change.
        progressPaints.updateBounds(w, h);
    }

    /**
     * 设置当前进度信息
     *
     * @param curProgress custom progress
     */
    public void setmSubCurProgress(final int curProgress) {
        this.curProgress = curProgress;
        // The value is stored and drawn as given, so 150 is labelled "150%" whatever
        // curMaxProgress is.
        this.invalidate();
    }

    public void setType(final int type) {
        this.type = type;
    }

    /**
     * Holds the clip bounds for the fill style and is reused across draws.
     */
    public final RectF progressRect = new RectF();

}
