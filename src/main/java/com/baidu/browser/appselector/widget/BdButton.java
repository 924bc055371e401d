/*
 * A Button that fills its own rounded background before normal button drawing. The colour comes
 * from a pressed flag kept by onTouchEvent and from isEnabled. Touch down sets the flag and up or
 * cancel clears it, and each is followed by invalidate so onDraw repaints.
 */
package com.baidu.browser.appselector.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class BdButton extends Button {

    // 标记按钮是否按下
    private boolean pressed;

    // 按钮的背景区域
    private RectF bounds = new RectF();

    private Paint paint = new Paint();

    public BdButton(Context context) {
        this(context, null);
    }

    public BdButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BdButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 设置背景的样式
        if (pressed) {
            // Pressed takes priority over enabled; a disabled button gets the third colour.
            paint.setColor(0xff3189e3);
        } else if (isEnabled()) {
            paint.setColor(0xff56a6f8);
        } else {
            paint.setColor(0xffd8d8d9);
        }

        // 绘制按钮背景
        bounds.top = 0;
        // The corner radius is 3 raw pixels, not scaled by density.
        bounds.bottom = getMeasuredHeight();
        bounds.left = 0;
        bounds.right = getMeasuredWidth();
        float rx = 3;
        float ry = 3;
        canvas.drawRoundRect(bounds, rx, ry, paint);

        // Called after the background so the text is drawn on top.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A disabled button never enters the pressed look. Moving off the button does not
            // clear it; only UP or CANCEL does.
            pressed = isEnabled();
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            pressed = false;
            invalidate();
            break;
        default:
            break;
        }

        // Returning super's result keeps click handling intact.
        return super.onTouchEvent(event);
    }
}
