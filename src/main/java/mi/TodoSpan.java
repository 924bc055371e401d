package mi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * Draws the separator character after the todo title as a small round dot in the text colour,
 * vertically centred on the text, with a little space on both sides.
 */
public class TodoSpan extends ReplacementSpan {
    public final float radius;
    public final float margin;

    public TodoSpan(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        this.radius = 1.5f * density;
        this.margin = 4f * density;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(radius * 2 + margin * 2);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float centerY = y + (metrics.ascent + metrics.descent) / 2f;
        canvas.drawCircle(x + margin + radius, centerY, radius, paint);
    }
}
