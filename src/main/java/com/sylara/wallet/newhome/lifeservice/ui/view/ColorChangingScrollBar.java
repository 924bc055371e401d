/*
 * Draws a thin two-segment indicator whose segments trade length and colour as a scroll position
 * moves. setChanging turns current/total into a horizontal fraction between minScale and maxScale
 * plus a colour factor. onDraw then paints a left segment that shrinks and a right segment that
 * grows, with mirrored blends between startColor and endColor. The gap between them stays at (1 -
 * maxScale - minScale) of the width. This is why the constructor requires maxScale > minScale and
 * maxScale + minScale <= 1, resetting both to 0.6 and 0.3 otherwise.
 */
package com.sylara.wallet.newhome.lifeservice.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.wallet.newhome.R;

import newhome.UiHelper;

public class ColorChangingScrollBar extends View {
    private String startColor = "#1E90FF";
    private String endColor = "#E6E7EB";
    private Paint mPaint;
    private float maxScale;
    private float minScale;
    /**
     * Corner radius; 0 selects the line-drawing branch of onDraw instead of rounded rectangles.
     */
    private int round = 0;
    private Context mContext;

    /**
     * Length fraction of the right segment, starting at minScale. The left segment's fraction is
     * maxScale + minScale minus this value.
     */
    private float currentXPercentage;
    /**
     * Blend factor from 0 upward; after setChanging it equals current / total.
     */
    private float currentColorPercentage;

    public ColorChangingScrollBar(Context context) {
        this(context, null);
    }

    public ColorChangingScrollBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorChangingScrollBar);
        startColor = typedArray.getString(R.styleable.ColorChangingScrollBar_start_color) == null
                ? startColor
                : typedArray.getString(R.styleable.ColorChangingScrollBar_start_color);
        endColor = typedArray.getString(R.styleable.ColorChangingScrollBar_end_color) == null
                ? endColor
                : typedArray.getString(R.styleable.ColorChangingScrollBar_end_color);
        // 初始化样式
        maxScale = typedArray.getFloat(R.styleable.ColorChangingScrollBar_max_scale, 0.6f);
        minScale = typedArray.getFloat(R.styleable.ColorChangingScrollBar_min_scale, 0.3f);
        if (maxScale <= minScale || maxScale + minScale > 1) {
            maxScale = 0.6f;
            minScale = 0.3f;
        }
        currentXPercentage = minScale;
        currentColorPercentage = 0;
        typedArray.recycle();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        // Runs before the XML colours are read, so it uses the field default. onDraw sets each
        // segment's colour before drawing it anyway.
        mPaint.setColor(UiHelper.parseColor(startColor, R.color.black));
        mPaint.setAntiAlias(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int measureWidth;
        // EXACTLY uses the given size, AT_MOST caps the 20 dp default width at the limit, and
        // UNSPECIFIED takes the default. Height follows the same rules with a 2 dp default.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            measureWidth = widthSpecSize;
        } else {// 非精确尺寸时使用默认宽度
            int defaultWidth = measureWidth();
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                measureWidth = Math.min(defaultWidth, widthSpecSize);
            } else {
                measureWidth = defaultWidth;
            }
        }

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int measureHeight;
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            measureHeight = heightSpecSize;
        } else {// 非精确尺寸时使用默认高度
            int defaultHeight = measureHeight();
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                measureHeight = Math.min(defaultHeight, heightSpecSize);
            } else {
                measureHeight = defaultHeight;
            }
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    private int measureHeight() {
        return DisplayUtils.dip2px(mContext, 2);
    }

    private int measureWidth() {
        return DisplayUtils.dip2px(mContext, 20);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (round > 0) {
            mPaint.setColor(
                    UiHelper.blendColor(currentColorPercentage, startColor, endColor, R.color.black));
            // The left segment spans from 0 to (maxScale + minScale - x) of the width, and the
            // right one from (1 - x) to the end. With the defaults at progress 0, x = 0.3, so the
            // left segment is 0.6 wide and the right starts at 0.7.
            canvas.drawRoundRect(0, 0, getWidth() * (maxScale + minScale - currentXPercentage), getHeight(), round, round, mPaint);
            mPaint.setColor(
                    UiHelper.blendColor(currentColorPercentage, endColor, startColor, R.color.black));
            canvas.drawRoundRect(getWidth() * (1 - currentXPercentage), 0, getWidth(), getHeight(), round, round, mPaint);
        } else {
            // The stroke is centred on y = 0, so a width of twice the height puts a band exactly
            // as tall as the view inside its bounds.
            mPaint.setStrokeWidth(getHeight() * 2);
            mPaint.setColor(
                    UiHelper.blendColor(currentColorPercentage, startColor, endColor, R.color.black));
            canvas.drawLine(0, 0, getWidth() * (maxScale + minScale - currentXPercentage), 0, mPaint);
            mPaint.setColor(
                    UiHelper.blendColor(currentColorPercentage, endColor, startColor, R.color.black));
            canvas.drawLine(getWidth() * (1 - currentXPercentage), 0, getWidth(), 0, mPaint);
        }
    }

    /**
     * 更新进度（change范围为0到total）
     *
     * @param current 当前进度
     * @param total   总进度
     */
    public void setChanging(int current, int total) {
        // Negative progress or a non-positive total is ignored, which also avoids dividing by
        // zero.
        if (current < 0 || total <= 0) {
            return;
        }
        // Example with the defaults: current 5 of 10 gives x = 0.3 + 0.5 × 0.3 = 0.45 and a colour
        // factor of 1 - 0.15 / 0.3 = 0.5. The second formula reduces to current / total.
        currentXPercentage = minScale + ((float) current / total) * (maxScale - minScale);
        currentColorPercentage = 1 - ((maxScale - currentXPercentage) * (1 / (maxScale - minScale)));
        invalidate();
    }

    /**
     * 设置颜色渐变的起始色
     *
     * @param color #HEX
     */
    public void setStartColor(String color) {
        // Only stored; the new colour appears at the next redraw, for example after setChanging
        // calls invalidate.
        startColor = color;
    }

    /**
     * 设置颜色渐变的结束色
     *
     * @param color #HEX
     */
    public void setEndColor(String color) {
        // Only stored; used from the next redraw onward.
        endColor = color;
    }

    /**
     * 设置圆角值
     *
     * @param r 圆角半径
     */
    public void setRound(int r) {
        // Not redrawn immediately; a positive radius switches onDraw to rounded rectangles at the
        // next draw.
        round = r;
    }
}
