/*
 * Draws a filled circle 13dp across with one white character inside it. All geometry is computed
 * once in the constructor from screen density, so onDraw only paints.
 */
package com.baidu.browser.appselector.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BdRecommendView extends View {

    private int   circleSize;

    private int   innerSize;

    private float radius;

    private Paint circlePaint;

    private float textX;

    private float textY;

    private Paint textPaint;

    public BdRecommendView(Context context) {
        this(context, null);
    }

    public BdRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BdRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        float dp = getResources().getDisplayMetrics().density;
        circleSize = (int) (13 * dp);
        innerSize = circleSize;
        // Integer division happens before the float conversion, so an odd size loses half a pixel:
        // density 1.5 gives circleSize 19 and radius 9.
        radius = circleSize / 2;
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(0xfffb882a);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(8 * dp);
        textPaint.setColor(0xffffffff);
        String text = "荐";
        float textWidth = textPaint.measureText(text);
        // Centres the character horizontally inside the circle's width.
        textX = (circleSize - textWidth) / 2;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The baseline is half of the text height divided by density plus innerSize. At density 1
        // with a text height of 11, it is (11 + 13) / 2 = 12.
        textY = ((fm.descent - fm.ascent) / dp + innerSize) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制圆形背景
        canvas.drawCircle(radius, radius, radius, circlePaint);

        // 绘制文本
        String text = "荐";
        canvas.drawText(text, textX, textY, textPaint);
    }

}
