/*
 * Draws a spinning loading ring with a percentage in its center, instead of the stock ProgressBar
 * drawing. Colors, radius and stroke width are read from styled attributes, and the paints are
 * then built from them. Each onDraw paints a filled circle, a full ring around it, a 60-degree arc
 * that advances 5 degrees per frame, and the progress text. It then invalidates itself, so frames
 * keep coming.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 自定义比较粗的等待条，包含中心文字显示，带弧度动画
 */
public class TextProgressBar extends ProgressBar {

    public Paint fillPaint;                 //实心园的画笔
    public Paint ringPaint;                 //圆环的画笔
    public Paint progressPaint;             //圆心转弧
    public Paint textPaint;                 //画文字的画笔
    public int fillColor;                   //实心圆颜色
    public int ringColor;                   //空心圆环颜色
    public int progressColor;               //转弧颜色
    public float radius;                   // 实心圆的半径
    public float strokeWidth;              // 圆环和弧的宽度
    public float textOffset;               // 文字基准线调整
    public int progress;                      // 进度文字
    public RectF arcRect;                   // 转弧区域
    public static final float ARC_SWEEP = 60;           // 转弧的范围，即多少度的弧
    public static final int ANGLE_STEP = 5;            // 每次画图转弧移动的度数
    public float arcRadius;                 // 扫描外切矩形尺寸
    public float startAngle = 0;            // 开始的角度


    /**
     * 构造函数
     *
     * @param context Context
     * @param attrs   att
     */
    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * 读取自定义属性设置
     *
     * @param context       context
     * @param attrs         attr
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, com.baidu.hi.R.styleable.TextProgressbarView, 0, 0);
        // Indexes are positions in the TextProgressbarView styleable array; the defaults are in
        // pixels.
        radius = a.getDimension(2, 80f);
        strokeWidth = a.getDimension(4, 10f);
        fillColor = a.getColor(1, Color.WHITE);
        ringColor = a.getColor(3, Color.WHITE);
        progressColor = a.getColor(0, Color.WHITE);
        // A ring's stroke is centered on its path, so this radius makes the ring's inner edge meet
        // the filled circle: radius 80 and stroke 10 give 85, a ring spanning 80 to 90.
        arcRadius = radius + strokeWidth / 2;
        a.recycle();
    }

    public final void initPaints() {
        //实心圆初始化
        progress = 0;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        //空心圆环初始化
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        //转弧画笔初始化
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        //文字初始化
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setARGB(255, 255, 255, 255);
        // Text size scales with the circle; radius 80 gives 40-pixel text.
        textPaint.setTextSize(radius / 2);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Full line height of the text. onDraw moves the baseline down by a quarter of it, which
        // puts the text near the vertical center.
        textOffset = (int) Math.ceil((fm.descent - fm.ascent));

        arcRect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {

        int centerX = getWidth() / 2;   // 获取圆心的x坐标
        int centerY = getHeight() / 2;
        float xosition = (float) centerX;
        float yosition = (float) centerY;
        //手工画内圆
        canvas.drawCircle(xosition, yosition, radius, fillPaint);
        //设置圆弧所在矩形位置
        arcRect.left = xosition - arcRadius;
        arcRect.top = yosition - arcRadius;
        arcRect.right = xosition - arcRadius + 2 * arcRadius;
        arcRect.bottom = yosition - arcRadius + 2 * arcRadius;
        //圆环
        canvas.drawArc(arcRect, 0, 360, false, ringPaint);
        //转弧
        canvas.drawArc(arcRect, startAngle, ARC_SWEEP, false, progressPaint);
        // 360 divided by 5 gives 72 frames per full turn, and the modulo keeps the angle between 0
        // and 355.
        startAngle = (startAngle + ANGLE_STEP) % 360;
        String text;
        //增加文字
        if (progress >= 0) {
            text = progress + "%";
            float textWidth = textPaint.measureText(text, 0, text.length());
            canvas.drawText(text, xosition - textWidth / 2, yosition + textOffset / 4, textPaint);
        }
        // Requests the next frame at once, so drawing continues while the view is drawn; this is
        // also what makes a new progress value appear.
        invalidate();
    }

    @Override
    public void setProgress(int progress) {
        // Only stores the value that onDraw reads. The inherited ProgressBar progress is left
        // unchanged, and no redraw is requested here.
        this.progress = progress;
    }
}
