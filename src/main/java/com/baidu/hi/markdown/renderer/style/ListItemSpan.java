/*
 * Replaces a list item's text with a marker followed by the text itself. The constructor picks a
 * numeric label, or no label, in which case a shape bullet is drawn. getSize computes the marker
 * width and stores it in the mutable width field, and draw uses that field to place the bullet and
 * the text. So draw relies on getSize having run on the same span first.
 */
package com.baidu.hi.markdown.renderer.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import markdown.NumberingFormatter;

public class ListItemSpan extends ReplacementSpan {

    public static final int BULLET_RADIUS = 6;

    public static final int ITEM_PADDING = 40;

    public static final int ITEM_INDENT = 40;

    /**
     * Both paths are created lazily on the first hardware-accelerated draw and are then shared by
     * every instance.
     */
    public static Path CIRCLE_PATH;

    public static Path SQUARE_PATH;

    public int width;

    public final int color;

    public final int level;

    public final String label;

    public ListItemSpan(int level, int color, int number) {
        this.color = color;
        this.level = level;
        // A number of zero or less means a bullet. Level 1 uses toLabel, level 2 and deeper use
        // toIndexLabel with a zero-based index, and lower levels use plain decimals, so number 3
        // at level 0 gives "3.".
        if (number > 0) {
            if (level == 1) {
                this.label = NumberingFormatter.toLabel(number) + ".";
            } else if (level >= 2) {
                this.label = NumberingFormatter.toIndexLabel(number - 1) + ".";
            } else {
                this.label = number + ".";
            }
        } else {
            this.label = null;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int baseline, int bottom, @NonNull Paint paint) {
        // The Paint is shared with the rest of the line, so its colour, and below its style, are
        // restored before returning.
        int oldColor = paint.getColor();

        paint.setColor(color);
        if (label != null) {
            canvas.drawText(label, x + ITEM_INDENT, baseline, paint);
        } else {

            Paint.Style old = paint.getStyle();
            if (level == 1) {
                paint.setStyle(Paint.Style.STROKE);
            } else {
                paint.setStyle(Paint.Style.FILL);
            }
            // On hardware canvases a cached path is drawn: a circle of radius 7.2 for level 0 or
            // 1, and a square of half-side 7.2 for deeper levels. Other canvases always get a
            // circle of radius 6. Level 1 is stroked and every other level is filled.
            if (canvas.isHardwareAccelerated()) {
                Path path;
                if (level >= 2) {
                    if (SQUARE_PATH == null) {
                        SQUARE_PATH = new Path();
                        SQUARE_PATH.addRect(-BULLET_RADIUS * 1.2f, -BULLET_RADIUS * 1.2f, BULLET_RADIUS * 1.2f, BULLET_RADIUS * 1.2f, Path.Direction.CW);
                    }
                    path = SQUARE_PATH;
                } else {
                    if (CIRCLE_PATH == null) {
                        CIRCLE_PATH = new Path();
                        CIRCLE_PATH.addCircle(0, 0, BULLET_RADIUS * 1.2f, Path.Direction.CW);
                    }
                    path = CIRCLE_PATH;
                }

                canvas.save();
                // The paths are centred on the origin, so translating moves the bullet ITEM_INDENT
                // left of where the text starts and centres it vertically in the line.
                canvas.translate(x + width - ITEM_INDENT, (top + bottom) / 2.0f);
                canvas.drawPath(path, paint);
                canvas.restore();
            } else {
                canvas.drawCircle(x + width - ITEM_INDENT, (top + bottom) / 2.0f, BULLET_RADIUS, paint);
            }
            paint.setStyle(old);
        }

        canvas.drawText(charSequence, start, end, x + width, baseline, paint);

        paint.setColor(oldColor);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence charSequence, int start, int end, @Nullable Paint.FontMetricsInt fontMetricsInt) {
        if (label == null) {
            // For example, level 1 gives 40 + 2 * (40 + 12) = 144.
            width = ITEM_PADDING + (level + 1) * (ITEM_INDENT + BULLET_RADIUS * 2);
        } else {
            // the label width plus padding is repeated once per nesting level
            width = (int) ((paint.measureText(label) + ITEM_PADDING) * (level + 1) + ITEM_PADDING);
        }
        // The text is drawn after the marker area, so its measured width is added.
        return (int) (width + paint.measureText(charSequence, start, end));
    }
}
