/*
 * A FrameLayout that fades its children out toward any of its four edges. Each child is drawn into
 * an offscreen layer, and then a paint with DST_OUT erases a gradient band along each edge. Each
 * band's width comes from an XML attribute, and a band of 0 is skipped. The bands are bounded by
 * mWidth and mHeight, which are cached in onSizeChanged.
 */
package com.baidu.hi.voice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.hi.voip.R;

public class EdgeTransparentLayout extends FrameLayout {

    private int mWidth;
    private int mHeight;

    private float leftTransWidth = 0;   // 左侧透明的距离
    private float topTransHeight = 0;     // 上侧透明的距离
    private float rightTransWidth = 0;  // 右侧透明的距离
    private float bottomTransHeight = 0;   // 下侧透明的距离

    private Paint mPaint;
    /**
     * An opaque-to-transparent gradient: under DST_OUT, full alpha at the edge removes the child's
     * pixels there, while zero alpha further in leaves them untouched.
     */
    private final int[] mGradientColors = new int[]{0xFFFFFFFF, 0};
    private final float[] mGradientPosition = new float[]{0, 1f};


    public EdgeTransparentLayout(Context context) {
        this(context, null);
    }

    public EdgeTransparentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdgeTransparentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        // DST_OUT keeps the destination only where the painted source is transparent, which turns
        // each gradient into an eraser.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.EdgeTransparentLayout);
        leftTransWidth = typeArray.getDimension(R.styleable.EdgeTransparentLayout_left_edge, 0);
        topTransHeight = typeArray.getDimension(R.styleable.EdgeTransparentLayout_top_edge, 0);
        rightTransWidth = typeArray.getDimension(R.styleable.EdgeTransparentLayout_right_edge, 0);
        bottomTransHeight = typeArray.getDimension(R.styleable.EdgeTransparentLayout_bottom_edge, 0);
        typeArray.recycle();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        final float width = getWidth();
        final float height = getHeight();
        // The layer isolates this child, so DST_OUT erases only the child's pixels and not
        // whatever lies beneath the layout; restoreToCount then composites the layer back.
        int nSave = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        boolean result = super.drawChild(canvas, child, drawingTime);

        if (topTransHeight > 0) {
            mPaint.setShader(new LinearGradient(0, 0, 0, topTransHeight, mGradientColors, mGradientPosition,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, mWidth, topTransHeight, mPaint);
        }

        if (bottomTransHeight > 0) {
            // Clamped at 0 so that a band taller than the view covers the whole height instead of
            // starting above the top.
            float startY = mHeight - bottomTransHeight;
            if (startY <= 0) {
                startY = 0;
            }
            // The gradient runs upward from the bottom edge, so the erasing is strongest at the
            // very bottom.
            mPaint.setShader(new LinearGradient(0, mHeight, 0, startY, mGradientColors, mGradientPosition,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(0, startY, mWidth, mHeight, mPaint);
        }

        if (leftTransWidth > 0) {
            mPaint.setShader(new LinearGradient(0, 0, leftTransWidth, 0, mGradientColors, mGradientPosition,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, leftTransWidth, mHeight, mPaint);
        }

        if (rightTransWidth > 0) {
            // Clamped the same way as startY, so an over-wide band never starts left of the view.
            float startX = mWidth - rightTransWidth;
            if (startX <= 0) {
                startX = 0;
            }
            mPaint.setShader(new LinearGradient(mWidth, 0, startX, 0, mGradientColors, mGradientPosition,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(startX, 0, mWidth, mHeight, mPaint);
        }
        canvas.restoreToCount(nSave);
        return result;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These are cached for the edge bands and stay 0 until the first size change.
        mWidth = getWidth();
        mHeight = getHeight();
    }
}
