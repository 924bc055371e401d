/*
 * Replaces the spanned characters with its own fixed text, drawn in one colour with extra trailing
 * space. Through StatefulSpan it also carries an int state and a separate checked flag, which are
 * only stored and returned here.
 */
package ui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.baidu.hi.utils.Utils;

public class ColoredTextSpan extends ReplacementSpan implements StatefulSpan {

    @ColorInt
    public final int color;
    @Px
    public final float padding;
    public final String text;
    public int state;

    public ColoredTextSpan(String text, @Dimension(unit = Dimension.DP) float padding, @ColorInt int color, int state) {
        this.text = text;
        // Padding is passed in dp and stored in px; getSize adds it once, after the text.
        this.padding = Utils.dpToPx(padding);
        this.color = color;
        this.state = state;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Restores the previous colour afterwards, so text drawn after this span with the same
        // paint is not tinted.
        int oldColor = paint.getColor();
        paint.setColor(color);
        canvas.drawText(this.text, x, y, paint);
        paint.setColor(oldColor);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The spanned characters are ignored. A text measuring 30.6 px with 8 px padding reports
        // 38 after truncation, and the font metrics are left unchanged.
        return (int) (paint.measureText(this.text) + padding);
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Independent of state; nothing here links the two.
     */
    public boolean checked;

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean anonymous) {
        this.checked = anonymous;
    }

    @Override
    public int getState() {
        return state;
    }
}
