/*
 * Draws an icon followed by two runs of text on one line, each text in its own color and size.
 * setData sets the icon, sizes, texts and paints, then asks for a new measure and draw. onMeasure
 * sizes the view to the icon plus both text widths. onDraw places the texts one after the other,
 * starting at the icon's right edge.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class WorkStatusView extends View {
    public Drawable icon;
    public int iconWidth;
    public int iconHeight;
    public String leftText;
    public String rightText;
    public Paint leftPaint;
    public Paint rightPaint;

    public WorkStatusView(Context context) {
        super(context);
        initPaints();
    }

    public WorkStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Defaults for the paints until setData replaces their color and size.
     */
    public final void initPaints() {
        leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        leftPaint.setColor(Color.BLACK); // 默认颜色
        rightPaint.setColor(Color.BLUE);

        leftPaint.setTextSize(30); // 默认文字大小
        rightPaint.setTextSize(25);
    }

    public void setData(int drawableId, int iconWidth, int iconHeight, String leftText, String rightText,
                        int leftColor, int rightColor, float leftTextSize, float rightTextSize) {
        // When drawn, the icon is sized by the given width and height, not by the drawable's own
        // size.
        this.icon = ContextCompat.getDrawable(getContext(), drawableId);
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.leftText = leftText;
        this.rightText = rightText;

        this.leftPaint.setColor(leftColor);
        this.leftPaint.setTextSize(leftTextSize);
        this.rightPaint.setColor(rightColor);
        this.rightPaint.setTextSize(rightTextSize);

        // Both calls are needed: the wanted size depends on the texts and sizes, and the content
        // must be repainted.
        requestLayout();
        invalidate(); // 触发重绘
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // leftText and rightText stay null until setData, and Paint.measureText rejects null, so
        // setData must run before the first measure or draw.
        int currentX = iconWidth;
        // 绘制图标
        if (icon != null) {
            icon.setBounds(0, 0, iconWidth, iconHeight);
            icon.draw(canvas);
        }

        // 绘制左侧文字
        drawEllipsizedText(canvas, leftText, currentX, 0, leftPaint.measureText(leftText), leftPaint);
        currentX += (int) leftPaint.measureText(leftText);

        // 绘制右侧文字
        drawEllipsizedText(canvas, rightText, currentX, 0, rightPaint.measureText(rightText), rightPaint);
    }

    public final void drawEllipsizedText(Canvas canvas, String text, float startX, float startY, float availableWidth, Paint paint) {
        if (paint.measureText(text) <= availableWidth) {
            // The baseline sits one text size below startY, so the text hangs down from the top of
            // the view.
            canvas.drawText(text, startX, startY + paint.getTextSize(), paint);
        } else {
            String ellipsizedText = ellipsize(text, availableWidth, paint);
            canvas.drawText(ellipsizedText + "...", startX, startY + paint.getTextSize(), paint);
        }
    }

    /**
     * Drops one character at a time until the text plus "..." fits or nothing is left. It returns
     * the text without the dots, which the caller appends: if "abcdef..." is too wide but "abc..."
     * fits, it returns "abc".
     */
    public final String ellipsize(String text, float availableWidth, Paint paint) {
        String ellipsizedText = text + "...";
        float textWidth = paint.measureText(ellipsizedText);
        while (textWidth > availableWidth && text.length() > 0) {
            text = text.substring(0, text.length() - 1);
            ellipsizedText = text + "...";
            textWidth = paint.measureText(ellipsizedText);
        }
        return text;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified spec is read as unlimited, so the min below keeps the wanted size.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(heightMeasureSpec);

        // Example: a 40-pixel icon with texts measuring 120 and 80 pixels wants a width of 240
        // pixels.
        int desiredWidth = iconWidth + (int) (leftPaint.measureText(leftText) + rightPaint.measureText(rightText));
        int desiredHeight = Math.max(iconHeight, (int) Math.max(leftPaint.getTextSize(), rightPaint.getTextSize()))
                + getPaddingTop() + getPaddingBottom();

        // Each dimension is the wanted size clamped to the spec's size, unless the spec is unspecified.
        setMeasuredDimension(Math.min(desiredWidth, width), Math.min(desiredHeight, height));
    }
}
