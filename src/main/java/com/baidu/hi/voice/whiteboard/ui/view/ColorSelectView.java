/*
 * Draws one color swatch as a filled circle, with an outer ring when it is selected. The circle is
 * centered at half the view width on both axes, so it sits centered only in a square view.
 * setColor and setColorAndSelect parse a color string with Color.parseColor, which throws
 * IllegalArgumentException for a string it cannot parse. Every setter calls invalidate so that
 * onDraw runs again.
 */
package com.baidu.hi.voice.whiteboard.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;

/**
 * 白板-工具栏部分-Item Color
 */
public class ColorSelectView extends View {
    public boolean selected;
    public int color = Color.RED;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorSelectView(Context context) {
        this(context, null);
    }

    public ColorSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // For example, a width of 120px gives r = 60. The fill radius is then 60px minus 4dp, and
        // the ring is centered at 60px minus 1dp.
        int r = getWidth() / 2;
        if (this.selected) {
            drawRing(canvas, r);
        }
        drawFill(canvas, r);
    }

    /**
     * 绘制内部实心
     */
    public final void drawFill(Canvas canvas, int radius) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // The 4dp inset leaves a 2dp gap inside the ring, whose 2dp stroke covers r-2dp to r.
        canvas.drawCircle(radius, radius, radius - Utils.dpToPx(4.0F), paint);
    }

    /**
     * 绘制外部环形
     */
    public final void drawRing(Canvas canvas, int radius) {
        paint.setColor(getResources().getColor(R.color.item_size_select_color, null));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Utils.dpToPx(2.0F));
        // A stroke is centered on its path, so a radius of r-1dp with a 2dp width ends exactly at
        // the view edge.
        canvas.drawCircle(radius, radius, radius - Utils.dpToPx(1.0F), paint);
    }

    public void setColor(String color) {
        this.color = Color.parseColor(color);
        invalidate();
    }

    public void setColorAndSelect(String color, boolean isSelect) {
        this.color = Color.parseColor(color);
        this.selected = isSelect;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the ring flag is stored, and the view is redrawn.
        this.selected = selected;
        invalidate();
    }

}
