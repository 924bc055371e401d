/*
 * Image span that shrinks its drawable to a fixed share of the line height, keeps the image's
 * aspect ratio, and adds pixel padding on both sides. getSize sets the drawable bounds as a side
 * effect, and draw then uses whatever bounds the last measurement left behind.
 */
package ui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.LineHeightSpan;

import androidx.annotation.Dimension;
import androidx.annotation.Px;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.facebook.widget.text.span.BetterImageSpan;

public class PaddedImageSpan extends BetterImageSpan implements StatefulSpan, LineHeightSpan {

    public static final String TAG = "KuTextLinkDrawableSpan";

    /**
     * 与text header的间距
     */
    @Px
    public final float leftPadding;
    /**
     * 与text end的间距
     */
    @Px
    public final float rightPadding;


    public boolean checked;

    /**
     * Paddings arrive in dp and are stored in px.
     */
    public PaddedImageSpan(Drawable drawable, @Dimension(unit = Dimension.DP) float leftPadding, @Dimension(unit = Dimension.DP) float rightPadding) {
        super(drawable, 2);
        this.leftPadding = Utils.dpToPx(leftPadding);
        this.rightPadding = Utils.dpToPx(rightPadding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // 向右偏移左间距，基线上移1像素
        super.draw(canvas, text, start, end, x + leftPadding, top, y - 1, bottom, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        int lineHeight = -1;
        if (drawable != null && fm != null) {
            lineHeight = fm.bottom - fm.top;
            // A line from top -40 to bottom 10 is 50 high and scales to (int)(35 + 0.5) = 35. A
            // 64x32 image then gets a width of 64 * 35 / 32 = 70.
            if (lineHeight > 0) {
                // 图片高度占行高的固定比例
                int scaledHeight = (int) (lineHeight * 0.7f + 0.5f);
                // 按图片固有宽高比计算宽度
                int lineWidth = drawable.getIntrinsicWidth() * scaledHeight / drawable.getIntrinsicHeight();
                drawable.setBounds(0, 0, lineWidth, scaledHeight);
            }
        }

        // The parent measures the bounds just set; the float sum with both paddings is then
        // truncated to int.
        int dW = super.getSize(paint, text, start, end, fm);
        int dWidth = (int) (leftPadding + dW + rightPadding);
        LogUtil.d(TAG, "getSize :: lineHeight->" + lineHeight + " dW->" + dW);
        return dWidth;
    }

    /**
     * No state is tracked; getState always reports -1, the value StatefulSpan names STATE_NONE.
     */
    @Override
    public void setState(int state) {

    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean anonymous) {
        this.checked = anonymous;
    }

    /**
     * Left empty, so the span adds no line-height adjustment of its own.
     */
    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {

    }

    @Override
    public int getState() {
        return -1;
    }
}
