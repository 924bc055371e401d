/*
 * Draws a short text run as a tag: a rounded background rectangle with the text on top, in its own
 * text size and color. getSize measures the text at textSize and adds padding on both sides, plus
 * endMargin when the span does not start at index 0. draw uses that width for the background and
 * re-centres the baseline so the smaller text sits on the line's centre. When the inherited flag
 * is set, the span takes no width and draws nothing.
 */
package chat.card.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 自定义圆角背景标签 span.
 * 绘制圆角背景并且定制文本.
 */

public class RoundRectTagSpan extends FlaggedReplacementSpan {

    /**
     * Reused by getSize to read the paint's metrics without allocating on each measure.
     */
    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    @ColorInt
    public final int backgroundColor;
    @ColorInt
    public final int textColor;
    @Dimension
    public final float textSize;
    @Dimension
    public final float cornerRadius;
    @Dimension
    public final int paddingStart;
    @Dimension
    public final int paddingTop;
    @Dimension
    public final int endMargin;

    /**
     * 构造函数.
     *
     * @param backgroundColor 背景色
     * @param textColor       字体色
     * @param textSize        文字大小
     * @param paddingStart    左右 padding
     * @param paddingTop      上下 padding
     * @param cornerRadius    圆角半径
     * @param endMargin       非首个标签左侧额外的间距
     */
    public RoundRectTagSpan(@ColorInt final int backgroundColor,
                            @ColorInt final int textColor,
                            @Dimension final float textSize,
                            @Dimension final int paddingStart,
                            @Dimension final int paddingTop,
                            @Dimension final int cornerRadius,
                            @Dimension final int endMargin) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.textSize = textSize;
        this.paddingStart = paddingStart;
        this.paddingTop = paddingTop;
        this.cornerRadius = cornerRadius;
        this.endMargin = endMargin;
    }

    @Override
    public void draw(@NonNull final Canvas canvas, final CharSequence text, final int start, final int end,
                     final float x, final int top, final int y, int bottom, @NonNull final Paint paint) {
        // A flagged span draws nothing; getSize also returns 0 for it, so it takes no space.
        if (getFlag()) {
            return;
        }
        // 保存原始画笔参数
        Typeface typefaceBackup = paint.getTypeface();
        int colorBackup = paint.getColor();
        float textSizeBackup = paint.getTextSize();
        int alphaBackup = paint.getAlpha();
        // Sum of the line's top and bottom, used to find the line's vertical centre.
        float lineExtent = top + bottom;
        // 垂直居中修正
        int baselineOffset = y - (int) ((lineExtent - paint.descent() - paint.ascent()) / 2.0F);

        // 绘制圆角背景
        paint.setColor(backgroundColor);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(textSize);
        // Set after setColor, so the background is painted at alpha 25 out of 255 whatever the
        // alpha of backgroundColor.
        paint.setAlpha(25);
        // The baseline moves by half the change in ascent plus descent between the two text sizes.
        // Example: top 0, bottom 60, original sum -30, tag sum -21 gives baselineOffset y - 45 and
        // baseline 40 + y - 45 = y - 5.
        float baseline = (int) ((lineExtent - paint.descent() - paint.ascent()) / 2.0F) + baselineOffset;
        // A span that does not start at index 0 leaves endMargin empty on its left, to separate it
        // from the tag before it.
        float left = ((start == 0) ? x : x + endMargin);
        // getSize with a null fm only measures the width, and that width already includes
        // endMargin, so right is the span's true end.
        float right = x + getSize(paint, text, start, end, null);
        // The rectangle reaches paddingTop beyond the tag text's ascent and descent.
        canvas.drawRoundRect(left, baseline + paint.ascent() - paddingTop,
                right, baseline + paint.descent() + paddingTop,
                cornerRadius, cornerRadius, paint);

        // 绘制文本内容
        paint.setColor(textColor);
        // The text is drawn fully opaque, undoing the alpha used for the background.
        paint.setAlpha(255);
        canvas.drawText(text,
                start,
                end,
                (start == 0) ? x + paddingStart : x + paddingStart + endMargin,
                baseline, paint);

        // 恢复原始画笔参数
        paint.setTypeface(typefaceBackup);
        // The paint is shared with the rest of the line, so all four fields changed above are
        // restored.
        paint.setColor(colorBackup);
        paint.setTextSize(textSizeBackup);
        paint.setAlpha(alphaBackup);
    }

    @Override
    public int getSize(@NonNull final Paint paint, final CharSequence text, final int start, final int end,
                       @Nullable final Paint.FontMetricsInt fm) {
        if (getFlag()) {
            return 0;
        }
        if (fm != null) {
            // Line metrics come from the paint at its current size, so the line height follows the
            // surrounding text, not textSize.
            paint.getFontMetricsInt(fontMetrics);

            // 行高等属性沿用原画笔的字体度量
            fm.ascent = fontMetrics.ascent;
            fm.descent = fontMetrics.descent;
            fm.top = fontMetrics.top;
            fm.bottom = fontMetrics.bottom;
        }

        // 宽度由自定义 textSize 与文本计算得出
        float temp = paint.getTextSize();
        // Measured at the tag's size, then the paint's size is restored. Example: text 50 wide,
        // paddingStart 8, endMargin 6 gives 66 at index 0 and 72 elsewhere.
        paint.setTextSize(textSize);
        int widthCorrection = (int) paint.measureText(text, start, end);
        paint.setTextSize(temp);
        return (start == 0)
                ? widthCorrection + paddingStart * 2
                : widthCorrection + paddingStart * 2 + endMargin;
    }
}
