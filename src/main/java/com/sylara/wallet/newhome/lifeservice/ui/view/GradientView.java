/*
 * Fills its whole area with a linear gradient of the colors given to a setter, running left to
 * right, or top to bottom when the direction is VERTICAL_GRADIENT. Nothing beyond the base View
 * drawing happens until at least two colors are set. Each setter, like a size change, drops the
 * cached shader, and onDraw later rebuilds it from the current size.
 */
package com.sylara.wallet.newhome.lifeservice.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import newhome.CommonHelper;

public class GradientView extends View {
    public static final int HORIZONTAL_GRADIENT = 0;
    public static final int VERTICAL_GRADIENT = 1;

    private int[] colors;
    /**
     * Never assigned in this class, so it stays null and LinearGradient spreads the colors evenly.
     */
    private float[] positions;
    private LinearGradient linearGradient;
    /**
     * Defaults to 0, which is HORIZONTAL_GRADIENT. Any value other than VERTICAL_GRADIENT draws
     * horizontally.
     */
    private int gradientDirection;
    private Paint paint;

    public GradientView(Context context) {
        super(context);
        init();
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null array or a single color skips the gradient entirely.
        if (colors != null && colors.length > 1) {
            float endX = 0;
            float endY = 0;
            // For example, a vertical gradient on a 200×100 view runs from (0,0) to (0,100), and a
            // horizontal one runs from (0,0) to (200,0).
            if(gradientDirection == VERTICAL_GRADIENT){
                endY = getHeight();
            } else {
                endX = getWidth();
            }
            // The shader is built once and reused, and every setter or size change clears it so the next draw
            // rebuilds it. Its end point uses the view size at build time.
            if (linearGradient == null) {
                linearGradient = new LinearGradient(0, 0, endX, endY, colors, positions, Shader.TileMode.CLAMP);
            }
            paint.setShader(linearGradient);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the cache is cleared here. The next draw builds a shader that spans the new width
        // or height.
        linearGradient = null;
    }

    public void setGradientColors(int[] ints){
        colors = ints;
        linearGradient = null;
        invalidate();
    }

    public void setGradientColors(String[] colors){
        // The string form goes through CommonHelper.parseColors, and the array it returns decides
        // whether anything is drawn.
        this.colors = CommonHelper.parseColors(colors);
        linearGradient = null;
        invalidate();
    }

    public void setGradientDirection(int direction){
        this.gradientDirection = direction;
        linearGradient = null;
        invalidate();
    }

}
