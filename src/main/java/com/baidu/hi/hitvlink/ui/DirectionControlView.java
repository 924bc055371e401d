/*
 * On-screen joystick: the background and knob bitmaps are drawn around the View's center, and
 * touches move the knob within a circle of radius minus knob radius. During a press a Timer sends
 * the dominant direction to ControlListener right away and then every 1000 ms, on the Timer's own
 * thread, and only when the knob is far enough from center. offsetX and offsetY are the shared
 * state: onTouchEvent writes them, while onDraw and the timer task read them. Releasing,
 * cancelling or detaching stops the timer and centers the knob.
 */
package com.baidu.hi.hitvlink.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DirectionControlView extends View {

    public static final String TAG = "DirectionControlView";

    //渲染所需资源
    public Bitmap backgroundBitmap, buttonBitmap;
    public Paint paint;
    public int radius;
    public RectF bounds;
    public float buttonRadius, maxOffset;
    /**
     * Opaque and fully transparent versions of one color; only the alpha byte differs.
     */
    public final int[] sweepColors = {0xff2A88FC, 0x002A88FC};
    //手指相对View中心点的偏移
    public float offsetX = 0, offsetY = 0;
    //记录上一次点的位置
    public float lastX = 0, lastY = 0;
    //标识用户是否在摇杆上按下了手指
    public boolean pressed = false;

    public ControlListener controlListener;
    public Timer timer = new Timer();
    public TimerTask pollTask;

    public DirectionControlView(Context context) {
        this(context, null);
    }

    public DirectionControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DirectionControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    /**
     * Non-bitmap drawables are drawn onto a new bitmap at their intrinsic size, so they need a
     * positive intrinsic width and height, because createBitmap rejects sizes of zero or less.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Projects a point outside the allowed circle onto its edge, keeping the direction. Example:
     * maxOffset 60 and offset (80, 60) give distance 100, so the stored offset becomes (48, 36).
     */
    public final void clampOffset(float offsetX, float offsetY) {
        if ((offsetX * offsetX + offsetY * offsetY) > (maxOffset * maxOffset)) {
            float distance = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
            this.offsetX = maxOffset * offsetX / distance;
            this.offsetY = maxOffset * offsetY / distance;
        } else {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }

    public final void initResources() {
        //初始化画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
        // The sweep is centered at the origin, which onDraw moves to the View center. Stops
        // alternate every 45 degrees: opaque at 0, 90, 180 and 270 and transparent halfway
        // between, so each 90-degree arc in onDraw is brightest in its middle and fades toward
        // both ends.
        paint.setShader(new SweepGradient(0, 0,
                new int[]{sweepColors[0], sweepColors[1], sweepColors[0], sweepColors[1], sweepColors[0],
                        sweepColors[1], sweepColors[0], sweepColors[1], sweepColors[0]},
                new float[]{0f, 0.125f, 0.25f, 0.375f, 0.5f, 0.625f, 0.75f, 0.875f, 1f}));
        //初始化完成

        //初始化内部按钮的图片和大小
        backgroundBitmap = drawableToBitmap(DrawableUtils.getDrawable(getContext(), R.drawable.hitv_control_background));
        // The radius is half the background width; bounds is the square around the origin that the
        // highlight arcs follow.
        radius = backgroundBitmap.getWidth() >> 1;
        bounds = new RectF();
        bounds.set(-radius, -radius, radius, radius);
        buttonBitmap = drawableToBitmap(DrawableUtils.getDrawable(getContext(), R.drawable.hitv_control_button));
        buttonRadius = buttonBitmap.getHeight() >> 1;
        //内部方向键的最大允许偏移量
        maxOffset = radius - buttonRadius;
    }

    //按下期间每秒回调一次当前方向
    public final void startTimer() {
        // A cancelled Timer can't schedule again, so each press discards the old one and creates a
        // fresh Timer.
        timer.cancel();
        timer = new Timer();
        pollTask = new TimerTask() {
            @Override
            public void run() {
                if (controlListener == null) return;
                double distance = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
                // Dead zone: with maxOffset 60, any offset shorter than 20 sends nothing on that
                // tick.
                if (distance < maxOffset / 3) {
                    LogUtil.e(TAG, "距离短不触发");
                    return;
                }
                int type = getControlType();
                LogUtil.e(TAG, Thread.currentThread().getName() + " type=" + type);
                controlListener.onDirection(type);
            }
        };
        // A delay of 0 sends the first direction as soon as the finger goes down, and after that
        // every 1000 ms until the timer is cancelled.
        timer.schedule(pollTask, 0, 1000);
    }

    /**
     * Picks the larger axis, and a tie goes to the vertical branch. Screen y grows downward, so
     * (10, -30) returns UP and (0, 0) also returns UP.
     */
    public int getControlType() {
        if (Math.abs(offsetX) > Math.abs(offsetY)) {
            return (offsetX > 0) ? ControlListener.RIGHT : ControlListener.LEFT;
        } else {
            return (offsetY > 0) ? ControlListener.DOWN : ControlListener.UP;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The translate puts the origin at the View center, which lets the bitmaps and arcs use
        // offsets from center directly.
        canvas.translate(getWidth() >> 1, getHeight() >> 1); //将坐标系原点移到View中心，方便我们操作
        canvas.drawBitmap(backgroundBitmap, -radius, -radius, paint);
        canvas.drawBitmap(buttonBitmap, offsetX - buttonRadius, offsetY - buttonRadius, paint);
        if (pressed) {
            switch (getControlType()) {
                // Arc angles run clockwise from 3 o'clock, so 225 to 315 degrees is the top
                // quarter, 45 to 135 the bottom, 135 to 225 the left and -45 to 45 the right.
                case ControlListener.UP:
                    canvas.drawArc(bounds, 225, 90, false, paint);
                    break;
                case ControlListener.DOWN:
                    canvas.drawArc(bounds, 45, 90, false, paint);
                    break;
                case ControlListener.LEFT:
                    canvas.drawArc(bounds, 135, 90, false, paint);
                    break;
                case ControlListener.RIGHT:
                    canvas.drawArc(bounds, -45, 90, false, paint);
                    break;
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                offsetX = lastX - (getWidth() >> 1);
                offsetY = lastY - (getHeight() >> 1);
                // A touch that starts outside the background circle returns before setting pressed
                // or starting the timer.
                if ((offsetX * offsetX + offsetY * offsetY) > radius * radius) {   //判断是否在指定范围内
                    LogUtil.e(TAG, "ACTION_DOWN1");
                    return true;
                }
                //限制在最大允许偏移量内
                clampOffset(offsetX, offsetY);
                pressed = true;
                startTimer();
                invalidate();
                LogUtil.e(TAG, "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                // Skips the redraw when the position has not changed since the last event.
                if (event.getX() == lastX && event.getY() == lastY) {
                    LogUtil.e(TAG, "ACTION_MOVE1");
                    return true;
                }
                lastX = event.getX();
                lastY = event.getY();
                // Recomputes the offset from the View center rather than adding the movement to
                // the old offset, so the knob follows the finger directly.
                clampOffset(lastX - (getWidth() >> 1), lastY - (getHeight() >> 1));
                invalidate();
                LogUtil.e(TAG, "ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the offsets and invalidating draws the knob centered again, and
                // cancelling stops any further direction callbacks.
                pressed = false;
                timer.cancel();
                pollTask = null;
                offsetX = 0;
                offsetY = 0;
                invalidate();
                LogUtil.e(TAG, "ACTION_UP");
                break;
            default:
                LogUtil.e(TAG, "onTouchEvent");
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pressed = false;
        timer.cancel();
        pollTask = null;
        offsetX = 0;
        offsetY = 0;
    }

    public void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }

    /**
     * Direction codes passed to onDirection. The callback arrives on the Timer thread, so UI work
     * done there has to be posted to the main thread.
     */
    public interface ControlListener {
        int UP = 1;
        int DOWN = 2;
        int LEFT = 3;
        int RIGHT = 4;

        void onDirection(int type);
    }
}
