/*
 * Draws a circular progress indicator: a full ring, an optional centered percentage, and an arc or
 * filled wedge whose sweep is progress out of max. Values come from XML attributes in the
 * constructor and from setters. The color and size setters take effect at the next draw, while
 * setProgress requests a redraw itself.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    public int ringColor;                  // 外圆环的颜色
    public float ringWidth;                // 外圆环的宽度
    public int progressColor;              // 外圆弧的颜色

    public int max;                        // 最大进度
    public int progress;                   // 当前进度
    public final boolean textVisible;      // 是否显示中间的进度
    public final int style;                // 进度的风格，实心或者空心

    public int textColor;                  // 中间进度百分比的字符串的颜色
    public float textSize;                 // 中间进度百分比的字符串的字体

    public final Paint paint;              // 画笔 不用多次创建
    public final RectF arcBounds;          // 圆弧所在的矩形区域

    public static final int STYLE_RING = 0;   // 空心
    public static final int STYLE_FILL = 1;   // 实心

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        arcBounds = new RectF();
        paint = new Paint();

        // Attributes are read by index into the CircleProgressBar styleable, so each index must
        // match that styleable's declaration order; the second argument is the default.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.baidu.hi.R.styleable.CircleProgressBar, 0, 0);
        // 获取自定义属性和默认值
        ringColor = typedArray.getColor(2, Color.RED);
        progressColor = typedArray.getColor(3, Color.GREEN);
        textColor = typedArray.getColor(7, Color.GREEN);
        textSize = typedArray.getDimension(8, 15);
        ringWidth = typedArray.getDimension(4, 5);
        max = typedArray.getInteger(0, 100);
        textVisible = typedArray.getBoolean(6, true);
        // This local shadows the field and holds the initial progress, which is then clamped to
        // max: max 100 and an attribute of 150 give progress 100.
        int max = typedArray.getInt(1, 0);
        progress = Math.min(this.max, max);
        style = typedArray.getInt(5, 0);
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The width alone sets the center on both axes, so the circle sits at (w/2, w/2).
        int center = getWidth() / 2;            // 中心点
        // Subtracting half the stroke keeps the ring inside the view: width 100 and ringWidth 10
        // give center 50 and radius 45, so the stroke spans 40 to 50.
        int radius = (int)(center - (ringWidth / 2f));      // 半径

        // 最外圆环画笔
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(center, center, radius, paint);

        // 进度画笔
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);       // 字体加黑加粗
        // Example: progress 30 of max 120 gives 25.
        int percent = (int)(((float)progress / (float)max) * 100);  // 百分比
        float textWidth = paint.measureText(percent + "%");   // 测量字体宽度，可以以次来设置字体的位置
        // The text shows only in ring style, and only when the truncated percent is above zero.
        if (textVisible && percent != 0 && style == STYLE_RING) {
            // Placing the baseline at center + textSize/2 pulls the text down toward the vertical
            // center.
            canvas.drawText(percent + "%", center - textWidth / 2f, center + textSize / 2f, paint);
        }

        // 外圆弧画笔
        paint.setStrokeWidth(ringWidth);
        paint.setColor(progressColor);
        arcBounds.set(center - radius, center - radius, center + radius, center + radius);       // 用于定义的圆弧的形状和大小的界限
        switch (style) {
            case STYLE_RING: {
                paint.setStyle(Paint.Style.STROKE);
                // Starts at 270 degrees, the top, and sweeps clockwise; integer math gives 360 *
                // 30 / 120 = 90 degrees for the example above.
                canvas.drawArc(arcBounds, 270, max == 0 ? 0 : 360 * progress / max, false, paint);
                break;
            }
            case STYLE_FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (0 != progress) {
                    // The filled style starts at 0 degrees, the right side, and with useCenter
                    // true draws a pie wedge.
                    canvas.drawArc(arcBounds, 0, max == 0 ? 0 : 360 * progress / max, true, paint);
                }
                break;
            }
            default:
                break;
        }
    }

    public int getCricleColor() {
        return ringColor;
    }

    public int getCricleProgressColor() {
        return progressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * synchronized pairs these reads with setMax and setProgress.
     */
    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getRoundWidth() {
        return ringWidth;
    }

    public void setCricleColor(int cricleColor) {
        this.ringColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.progressColor = cricleProgressColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setRoundWidth(float roundWidth) {
        this.ringWidth = roundWidth;
    }

    public synchronized void setMax(int max) {
        if(max < 0) {
            throw new IllegalArgumentException("max not less than 0.");
        }

        // Progress is neither clamped nor redrawn here; it is clamped only the next time
        // setProgress runs.
        this.max = max;
    }

    public synchronized void setProgress(int progress) {
        if(progress < 0) {
            throw new IllegalArgumentException("progress not less than 0.");
        }

        // Values above max are stored as max, and postInvalidate allows calls from threads other
        // than the UI thread.
        this.progress = progress > max ? max : progress;
        postInvalidate();
    }
}
