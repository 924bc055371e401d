/*
 * Draws a TextView's laid-out lines by hand so that wrapped lines stretch to the padded width. The
 * platform layout still chooses the line breaks, and onDraw spreads each line's leftover width
 * evenly between its characters. A line that ends a paragraph (it ends in a newline or is the last
 * line) is drawn unstretched, and so is a line shorter than two characters.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose wrapped lines fill the width: every line but the last of a paragraph spreads
 * its characters evenly.
 */
public class JustifyTextView extends TextView {
    /**
     * Holds the last value passed to setMText, with null stored as ""; onDraw reads getText(), not
     * this field.
     */
    public String mText = "";

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMText(String text) {
        mText = text == null ? "" : text;
        setText(mText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Before the first layout there are no lines to place, so the default drawing is used.
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // Colour and drawable state are copied onto the paint because the text is drawn here by
        // hand instead of by super.onDraw.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        CharSequence text = getText();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        int count = layout.getLineCount();
        for (int i = 0; i < count; i++) {
            String line = text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
            // Checked before the newline is removed, since removing it hides where the paragraph
            // ends.
            boolean paragraphEnd = i == count - 1 || line.endsWith("\n");
            line = line.replace("\n", "");
            float x = getPaddingLeft();
            float y = getPaddingTop() + layout.getLineBaseline(i);
            // A one-character line has no gap to widen; the formula below would divide by zero.
            if (paragraphEnd || line.length() < 2) {
                canvas.drawText(line, x, y, paint);
                continue;
            }
            // Spare width is shared over the spaces between characters: a width of 100, text 80
            // wide and 5 characters give (100 - 80) / 4 = 5 per gap.
            float gap = (width - paint.measureText(line)) / (line.length() - 1);
            for (int j = 0; j < line.length(); j++) {
                String c = String.valueOf(line.charAt(j));
                canvas.drawText(c, x, y, paint);
                // Each character advances by its own measured width plus the gap, so the last
                // character ends at the right padding.
                x += paint.measureText(c) + gap;
            }
        }
    }
}
