/*
 * Abstract drawable span that adds pixel padding around a subclass-supplied drawable and
 * vertically centres it on the surrounding text. getSize resizes the line to the drawable's
 * height, centred on the text midpoint, and reports the width including horizontal padding. draw
 * centres the padded height on the same midpoint before drawing.
 */
package ui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class PaddedDrawableSpan extends DynamicDrawableSpan {
    /**
     * Pixel paddings: left and right widen the span, while top and bottom only affect the vertical
     * centring in draw, not getSize.
     */
    public int leftPadding = 0;
    public int rightPadding = 0;
    public int topPadding = 0;
    public int bottomPadding = 0;

    public PaddedDrawableSpan() {
    }

    public PaddedDrawableSpan(int verticalAlignment) {
        super(verticalAlignment);
    }

    public PaddedDrawableSpan(int leftPadding, int rightPadding, int topPadding, int bottomPadding) {
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        // Extends the drawable's bounds by the top and bottom padding. For bounds 0..40 with top 4
        // and bottom 6, the span of 46 - (-4) gives a padded height of 50.
        int drawableBottomPadding = bottomPadding + drawable.getBounds().bottom;
        int drawableTopPadding = drawable.getBounds().top - topPadding;
        Paint.FontMetricsInt oldMetrics = paint.getFontMetricsInt();
        // Midpoint between the paint's ascent and descent, measured from the baseline y; with
        // ascent -30 and descent 8 it lands at y - 11.
        int textCenterY = y + oldMetrics.descent - (oldMetrics.descent - oldMetrics.ascent) / 2;
        int drawableHeight = drawableBottomPadding - drawableTopPadding;
        float left = x + leftPadding;

        // Places the padded box's centre on that midpoint: y - 11 - 25 = y - 36 in the example.
        // Save and restore keep the translation from leaking into later drawing.
        int transY = textCenterY - drawableHeight / 2;
        canvas.save();
        canvas.translate(left, transY);
        drawable.draw(canvas);
        canvas.restore();

    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text,
                       int start, int end, @Nullable Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        Paint.FontMetricsInt metrics = fontMetricsInt;
        // The line is resized only when the layout passes metrics. Ascent and descent are set so
        // the line spans exactly the drawable's height around the text midpoint; ascent -30,
        // descent 8 and a height of 40 give -31 and 9.
        if (metrics != null) {
            Paint.FontMetricsInt oldMetrics = paint.getFontMetricsInt();
            int bottom = oldMetrics.descent;
            int top = oldMetrics.ascent;
            int drawableHeight = rect.bottom - rect.top;
            int originTextCenterY = top + (bottom - top) / 2;
            int destTextH = drawableHeight;
            metrics.ascent = originTextCenterY - destTextH / 2;
            metrics.top = metrics.ascent;
            metrics.descent = originTextCenterY + destTextH / 2;
            metrics.bottom = metrics.descent;


        }
        // Uses rect.right, so a left bound above 0 also adds width; top and bottom padding play no
        // part here.
        return leftPadding + rect.right + rightPadding;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }
}
