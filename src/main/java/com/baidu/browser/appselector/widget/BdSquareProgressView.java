/*
 * A ViewGroup holding a single BdSquareView child, sized to the platform app icon dimension and
 * always laid out at its top-left corner. The child draws a translucent rounded square into an
 * offscreen bitmap and erases a band from the top whose height is the progress percentage. It then
 * draws the percentage text over the result. setProgress on the outer view stores the value and
 * invalidates the child, and the background colour setter only stores a colour for the next draw.
 */
package com.baidu.browser.appselector.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class BdSquareProgressView extends ViewGroup {

    /**
     * Draws into a bitmap of the width and height given at construction; that size does not follow
     * later layout.
     */
    public static class BdSquareView extends View {

        private SquareAlignment alignment;

        private Paint           backgroundPaint;

        private int             backgroundColor;

        private Paint           progressPaint;

        private Paint           textPaint;

        private RectF           rect;

        private float           cornerRadius;

        private Bitmap          buffer;

        private Canvas          bufferCanvas;

        private int             width;

        private int             height;

        private int             progress;

        private float           textBaseline;

        public BdSquareView(Context context, int width, int height,
                SquareAlignment alignment) {
            super(context);
            this.width = width;
            this.height = height;
            this.alignment = alignment;

            backgroundColor = 0x00000000;

            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(0x9956a6f8);

            progressPaint = new Paint();
            progressPaint.setAntiAlias(true);
            progressPaint.setStyle(Paint.Style.FILL);
            progressPaint.setColor(0xff000000);
            // DST_OUT clears destination alpha wherever this paint draws, so the progress
            // rectangle cuts a hole in the square already in the buffer.
            progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(21);
            textPaint.setColor(0xffffffff);
            textPaint.setShadowLayer(10f, 3, 3, 0x002f7dce);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Vertically centres the text: with a text height of 24 and a height of 48, the
            // baseline is (24 + 48) / 2 = 36.
            textBaseline = (fm.descent - fm.ascent + this.height) / 2;

            rect = new RectF(0, 0, this.width, this.height);

            // The corner radius is 8dp, scaled by density unlike the text size.
            cornerRadius = 8 * getResources().getDisplayMetrics().density;

            // ARGB_8888 gives the buffer an alpha channel, which DST_OUT needs in order to erase
            // anything.
            buffer = Bitmap.createBitmap(this.width, this.height,
                    Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // 绘制背景
            canvas.drawColor(backgroundColor);

            // 绘制进度指示块
            int side = width;
            // Integer math: height 48 and progress 25 give 12, so the top 12px are erased, and 100
            // erases all of it. Values outside 0..100 are not clamped.
            int rectTop = height * progress / 100;
            switch (alignment) {
            case TOP:
                break;
            default:
                break;
            }

            // 绘制圆角矩形
            buffer.eraseColor(0);
            bufferCanvas.drawRoundRect(rect, cornerRadius, cornerRadius,
                    backgroundPaint);
            bufferCanvas.drawRect(0, 0, side, rectTop, progressPaint);
            // A null paint copies the composed bitmap onto the view as is.
            canvas.drawBitmap(buffer, 0, 0, null);

            // 绘制百分比
            StringBuilder percentage = new StringBuilder();
            percentage.append(progress).append("%");

            float textWidth = textPaint.measureText(percentage.toString());
            // Centres the percentage text horizontally within the square's width.
            float textX = (width - textWidth) / 2;
            canvas.drawText(percentage.toString(), textX, textBaseline,
                    textPaint);
        }

        public void setSquareBackgroundColor(int color) {
            // Nothing is invalidated here, so the colour shows on the next redraw, such as after
            // setProgress.
            backgroundColor = color;
        }

        public void setSquareProgressColor(int color) {

        }

        public void setMaxProgress(int maxProgress) {

        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    private int              squareWidth;

    private int              squareHeight;

    private BdSquareView squareView;

    public BdSquareProgressView(Context context) {
        this(context, null);
    }

    public BdSquareProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BdSquareProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources r = getResources();
        // The app icon dimension in pixels; the height is set equal, making the child square.
        squareWidth = r
                .getDimensionPixelOffset(android.R.dimen.app_icon_size);
        squareHeight = squareWidth;

        squareView = new BdSquareView(context, squareWidth, squareHeight,
                SquareAlignment.TOP);
        addView(squareView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r,
            int b) {
        // The child is always placed at 0,0 with its fixed size, ignoring the l, t, r, b passed
        // in.
        if (squareView != null) {
            int left = 0;
            int top = 0;
            int bottom = top + squareHeight;
            int right = left + squareWidth;
            squareView.layout(left, top, right, bottom);
        }
    }

    public void setCircleBackgroundColor(int color) {
        if (squareView != null) {
            squareView.setSquareBackgroundColor(color);
        }
    }

    public void setMaxProgress(int max) {
        if (squareView != null) {
            squareView.setMaxProgress(max);
        }
    }

    public void setProgress(int progress) {
        if (squareView != null) {
            squareView.setProgress(progress);
            // Needed because the child's setProgress only stores the value.
            squareView.invalidate();
        }
    }

    public void setProgressColor(int color) {
        if (squareView != null) {
            squareView.setSquareProgressColor(color);
        }
    }
}
