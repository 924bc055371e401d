/*
 * Clips its children to a rounded rectangle and can draw a white outline along that edge. The
 * corner radius defaults to 5 dp and may be set by a layout attribute. onLayout rebuilds the clip
 * path to the view's measured size. draw then clips the canvas, draws the children and strokes the
 * outline on top.
 */
package com.sylara.wallet.newhome.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.LogUtil;
import com.sylara.wallet.newhome.R;

/**
 * 圆角layout
 */

public class RoundFrameLayout extends FrameLayout {
    
    /**
     * 圆角路径
     */
    private Path roundPath;
    private Paint mPaint;
    private float roundLayoutRadius;
    private RectF rectF;
    /**
     * Eight values, an x and a y radius for each of the four corners, in the order
     * Path.addRoundRect expects.
     */
    private float[] radii;
    
    public RoundFrameLayout(Context context) {
        this(context, null);
    }
    
    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundLayoutRadius = DisplayUtils.dip2px(getContext(), 5.0F);
        radii = new float[]{roundLayoutRadius, roundLayoutRadius, roundLayoutRadius, roundLayoutRadius,
                roundLayoutRadius, roundLayoutRadius, roundLayoutRadius, roundLayoutRadius};
        init(context, attrs);
    }
    
    /**
     * 读取参数
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout);
            roundLayoutRadius = attributes.getDimension(R.styleable.RoundFrameLayout_radius, roundLayoutRadius);
            radii = new float[]{roundLayoutRadius, roundLayoutRadius, roundLayoutRadius, roundLayoutRadius,
                    roundLayoutRadius, roundLayoutRadius, roundLayoutRadius, roundLayoutRadius};
            float strokeWidth = attributes.getDimension(R.styleable.RoundLinearLayout_strokeWidth, 0f);
            // The outline paint is created only when a non-zero stroke width is given, so without
            // attributes nothing is stroked.
            if (strokeWidth != 0) {
                mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setStrokeWidth(strokeWidth);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(Color.parseColor("#ffffff"));
            }
            attributes.recycle();
        }
        // Needed so the overridden draw runs, because a ViewGroup marked will-not-draw can have
        // draw skipped in favour of drawing only its children.
        setWillNotDraw(false);
        roundPath = new Path();
        rectF = new RectF();
    }
    
    /**
     * 设置圆角路径
     */
    private void setRoundPath() {
        roundPath.reset();
        roundPath.addRoundRect(rectF, radii, Path.Direction.CW);
    }
    
    @Override
    public void draw(Canvas canvas) {
        try {
            // If clipping throws, the failure is logged and the children are drawn unclipped.
            canvas.clipPath(roundPath);
        } catch (Exception e) {
            LogUtil.d("don't support clipPath");
        }
        super.draw(canvas);
        if (mPaint != null) {
            // The outline uses the single roundLayoutRadius, not radii. Corners set through
            // setRoundPath(float[]) therefore change the clip but not the stroke.
            canvas.drawRoundRect(rectF, roundLayoutRadius, roundLayoutRadius, mPaint);
        }
    }
    
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The rectangle covers the view's own bounds from 0,0, and the path is rebuilt on every
        // layout so it follows size changes.
        rectF.set(0f, 0f, getMeasuredWidth(), getMeasuredHeight());
        setRoundPath();
    }
    
    /**
     * 修改圆角大小
     */
    public void setRoundLayoutRadius(float roundLayoutRadius) {
        // The path is rebuilt at once from the current rectF, so a call before the first layout
        // uses an empty rectangle until onLayout runs.
        this.roundLayoutRadius = roundLayoutRadius;
        radii = new float[]{this.roundLayoutRadius, this.roundLayoutRadius, this.roundLayoutRadius, this.roundLayoutRadius,
                this.roundLayoutRadius, this.roundLayoutRadius, this.roundLayoutRadius, this.roundLayoutRadius};
        setRoundPath();
        postInvalidate();
    }
    
    /**
     * 修改圆角path
     */
    public void setRoundPath(float[] radii) {
        // Any array that is not exactly eight values long is ignored. An accepted array is kept by
        // reference, so later changes to it by the caller show up at the next path rebuild.
        if (radii == null || radii.length != 8) {
            return;
        }
        this.radii = radii;
        setRoundPath();
        postInvalidate();
    }
}
