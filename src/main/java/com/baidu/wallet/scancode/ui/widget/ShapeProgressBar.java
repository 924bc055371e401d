/*
 * Image button drawn as a ring that counts down one minute. startPrograssBar sets progress to 100
 * and starts a timer that ticks once a second. Each tick turns the remaining time into progress
 * from 0 to 100 and asks for a redraw. onDraw paints the remaining share in progressColor and the
 * elapsed share in roundColor, both starting at the top. When the timer ends, progress drops to 0
 * and the listener is told; detaching the view cancels the timer.
 */
package com.baidu.wallet.scancode.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.baidu.apollon.utils.ResUtils;

/**
 * 动态圆形进度条
 */
public class ShapeProgressBar extends ImageButton {

    private int roundColor;//圆形的颜色

    private int progressColor;//圆形进度的颜色

    private RectF progressRect;
    private int progress; //当前进度
    private float roundWidth;//圆形的宽度
    private CountDownTimer countDownTimer;
    private ProgressListener progressListener;
    private Paint paint = new Paint();//画笔

    public ShapeProgressBar(Context context) {
        this(context, null);
    }

    public ShapeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        roundColor = ResUtils.getColor(context, "wallet_scancode_widget_shapeprogressbar_roudcolor");
        progressColor = ResUtils.getColor(context, "wallet_scancode_widget_shapeprogressbar_roudprogresscolor");
        // A stroke width of 0 makes Paint draw a hairline ring until setRoundWidth is called.
        roundWidth = 0;
        progressRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2; //获取中心点
        // Half the stroke width is taken off so the stroke stays inside the view; only the width
        // is used, so the ring is sized to it.
        int radius = (int) (centre - roundWidth / 2); //圆环的半径

        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);  //设置圆环的颜色
        paint.setAntiAlias(true);
        progressRect.set(centre - radius, centre - radius, centre + radius, centre + radius);

        // Both arcs start at 270 degrees, the top. With progress 25, the roundColor arc sweeps
        // -270 (counter-clockwise) and the progressColor arc sweeps 90 (clockwise), so together
        // they close the circle.
        paint.setStyle(Paint.Style.STROKE);
        //不完整圆弧,进度0~100
        canvas.drawArc(progressRect, 270, -360 * (100 - progress) / 100, false, paint);

        //完整圆弧,进度100~0
        paint.setColor(progressColor);
        canvas.drawArc(progressRect, 270, 360 * progress / 100, false, paint);
    }

    /**
     * 设置进度.需要同步
     */
    private synchronized void setProgress(int progress) {
        // Negative values throw, and values over 100 are clamped; after clamping, the check below
        // is always true.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > 100) {
            progress = 100;
        }
        if (progress <= 100) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public synchronized void startPrograssBar() {
        this.progress = 100;
        postInvalidate();
        startCountDown();
    }

    private void startCountDown() {
        // Any running timer is cancelled first, so only one timer drives the progress.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 60000 ms in total, with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division. For example, 30500 ms gives 30 s, then
                // 3000, then 50; 59000 ms gives 98.
                setProgress((int) millisUntilFinished / 1000 * 100 / 60);
            }

            @Override
            public void onFinish() {
                setProgress(0);
                if (progressListener != null) {
                    progressListener.onCountdownFinished();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops ticks from redrawing, and the listener from firing, after the
        // view is gone.
        stopCountDown();
    }

    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 设置圆环的颜色
     */
    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    /**
     * 设置圆环进度的颜色
     */
    public void setCricleProgressColor(int cricleProgressColor) {
        this.progressColor = cricleProgressColor;
    }

    /**
     * 设置圆环的宽度
     */
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setProgressRefreshListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Called once the countdown ends, after progress has been set to 0.
     */
    public interface ProgressListener {

        public void onCountdownFinished();
    }

}
