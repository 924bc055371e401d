/*
 * An ImageView that clips its drawing to a rounded rectangle. The corner radius comes from a
 * non-namespaced roundPx XML attribute, from setRoundCorner, or from a default of 5 pixels.
 * Drawing goes through a software layer set at construction, and a failed rounded draw falls back
 * to a plain one.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.hi.utils.LogUtil;

public class RoundCornerImageView extends AppCompatImageView {
    private float roundPx = 5;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundCornerImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            // A null namespace reads the bare attribute name. A value that fails to parse is
            // logged, and the radius stays at 5.
            final String roundPx1 = attrs.getAttributeValue(null, "roundPx");
            if (roundPx1 != null && roundPx1.trim().length() > 0) {
                try {
                    this.roundPx = Float.parseFloat(roundPx1);
                } catch (final NumberFormatException e) {
                    LogUtil.e("", "Exception", e);
                }
            }
        }
        setSoftwareLayer();
    }

    public RoundCornerImageView(final Context context) {
        this(context, null);
        setSoftwareLayer();
    }

    public RoundCornerImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        try {
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            // The path and rect are reused fields rebuilt from the current size on every frame, so
            // a size or radius change shows on the next draw.
            clipPath.addRoundRect(rect, roundPx, roundPx, Path.Direction.CCW);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(getContext().getResources().getColor(android.R.color.transparent));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2f);

            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            // The stroke is drawn after the image, in a transparent colour 2 pixels wide, along
            // the same rounded outline.
            canvas.drawRoundRect(rect, roundPx, roundPx, borderPaint);
        } catch (final Exception e) {
            super.onDraw(canvas);
        }

    }

    private void setSoftwareLayer() {
        new Object() {
            void applySoftwareLayer() {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }.applySoftwareLayer();
    }

    public void setRoundCorner(float roundPx) {
        // This does not invalidate, so the new radius applies only when the view next draws.
        this.roundPx = roundPx;
    }
}
