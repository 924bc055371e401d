/*
 * Draws its text one character at a time with its own Paint. It wraps to a new line whenever the
 * next character no longer fits in the display width minus the side paddings. Text, size, color
 * and paddings come from XML attributes read in the constructor, and onDraw resizes the view to
 * fit the lines it drew.
 */
package com.baidu.hi.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MyTextView extends AppCompatTextView {
    private final Paint paint;
    private String text;
    private float textSize;
    private float paddingLeft;
    private float availableWidth;
    private int drawnHeight;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        // Attributes are skipped in the layout editor. Outside it, the context must be an
        // Activity, because the width is taken from its window's display; size and paddings are
        // read as ints (defaults 15 and 0) and widened to float.
        if (!isInEditMode()) {
            String namespace = "http://schemas.android.com/apk/res/android";
            text = attrs.getAttributeValue(namespace, "text");

            textSize = attrs.getAttributeIntValue("http://edu.bit.zb", "textSize", 15);
            int textColor = attrs.getAttributeIntValue("http://edu.bit.zb", "textColor", -1);
            paddingLeft = attrs.getAttributeIntValue("http://edu.bit.zb", "paddingLeft", 0);
            float paddingRight = attrs.getAttributeIntValue("http://edu.bit.zb", "paddingRight", 0);

            paint.setTextSize(textSize);
            paint.setColor(textColor);
            paint.setAntiAlias(true);

            availableWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth()
                - paddingLeft - paddingRight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        char[] charText = text == null ? new char[0] : text.toCharArray();

        float textWidth = 0.0f;
        int line = 0;
        for (int i = 0; i < charText.length; i++) {
            float charWidth = paint.measureText(charText, i, 1);
            // Wraps before drawing when the remaining width is less than this character's width.
            // For example, with 100 px available and 95 px used, a 10 px character moves to the
            // next line at x = paddingLeft.
            if (availableWidth - textWidth < charWidth) {
                line++;
                textWidth = 0;
            }
            // Baselines step by textSize, so line n (counting from 0) sits at textSize * (n + 1).
            canvas.drawText(charText, i, 1, textWidth + paddingLeft, textSize * (line + 1), paint);
            textWidth += charWidth;
        }

        // For example, textSize 15 and three lines give 3 * 15 + 5 = 50. The height is set only
        // when it changes, since setHeight requests a new layout and draw.
        int height = (line + 1) * (int) textSize + 5;
        if (height != drawnHeight) {
            drawnHeight = height;
            setHeight(height);
        }
    }
}
