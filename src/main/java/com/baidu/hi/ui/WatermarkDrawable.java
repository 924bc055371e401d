/*
 * Drawable that paints a supplied bitmap rotated by −20°, or, when there is none, fills a
 * background colour and tiles semi-transparent text in staggered rows on a canvas rotated by −20°.
 * Alpha and colour-filter requests are ignored.
 */
package com.baidu.hi.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.baidu.hi.R;

public class WatermarkDrawable extends Drawable {

    public final String watermarkText;
    public final int textColor;
    public final int textSize;
    public final int backgroundColor;
    public final int angle;
    public final Paint paint = new Paint();
    /**
     * When this is set, draw paints only the rotated bitmap and skips the background and the text
     * tiling.
     */
    public Bitmap watermarkBitmap = null;

    public WatermarkDrawable(Context context, String watermarkText) {
        this.watermarkText = watermarkText;
        textColor = ContextCompat.getColor(context, R.color.L_22);
        textSize = 42;
        backgroundColor = ContextCompat.getColor(context, R.color.L_19);
        angle = -20;
    }

    public WatermarkDrawable(Context context, String watermarkText, Bitmap watermarkBitmap) {
        this.watermarkText = watermarkText;
        textColor       = ContextCompat.getColor(context, R.color.L_22);
        textSize        = 42;
        backgroundColor = ContextCompat.getColor(context, R.color.L_19);
        angle           = -20;
        this.watermarkBitmap = watermarkBitmap;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    /**
     * 有位图时旋转绘制位图；否则填充背景色，并将文字旋转 -20 度后错行平铺满 bound
     */
    @Override
    public void draw(@NonNull Canvas canvas) {

        // Saving the canvas here and restoring it at the end keeps the rotation from affecting
        // drawing after this method.
        canvas.save();
        if (null != watermarkBitmap) {
            Matrix matrix = new Matrix();
            // Rotates around the bitmap's own centre and draws it at the canvas origin, without
            // using the bounds.
            matrix.postRotate(angle, watermarkBitmap.getWidth() / 2, watermarkBitmap.getHeight() / 2);
            canvas.drawBitmap(watermarkBitmap, matrix, paint);
        } else {
            // Both extents reach 200 px past the bounds, and each row starts at −w, so the rotated
            // tiling still covers the corners that a −20° turn would expose.
            int w = getBounds().right + 200;
            int h = getBounds().bottom + 200;

            canvas.rotate(angle);
            canvas.drawColor(backgroundColor);
            paint.setColor(textColor);
            // Alpha is set after setColor, because setColor replaces the whole colour including
            // its alpha.
            paint.setAlpha(130);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            float textWidth = paint.measureText(watermarkText);
            // Despite its name, this is the horizontal step between copies in a row: two text
            // widths plus 20 px.
            float mVerticalSpace = textWidth * 2 + 20;

            int horIndex = 0;
            // Rows are placed every 100 px from y = 100 to h, and odd rows shift right by one text
            // width. With a text width of 80, the step is 180, so row 0 starts at −w and row 1 at
            // −w + 80.
            for (int i = 100; i <= h; i += 100) {
                for (float f = -w + horIndex % 2 * textWidth; f < w; f += mVerticalSpace) {
                    canvas.drawText(watermarkText, f, i, paint);
                }
                horIndex++;
            }
        }
        canvas.restore();
    }
}
