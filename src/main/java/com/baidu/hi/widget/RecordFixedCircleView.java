/*
 * Animates a translucent white ring that expands from its base radius by 7 each frame. It restarts
 * at the base once it passes four times that size, and redraws until stop is called.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RecordFixedCircleView extends View {
    private float radius = 160f;
    private float baseRadius = 0.0f;
    private boolean stopped = false;

    public RecordFixedCircleView(Context context) {
        super(context);
    }

    public RecordFixedCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Until this is called, baseRadius is 0, so every frame resets radius to 0.
     */
    public void init(float r) {
        radius = r;
        baseRadius = r;
        stopped = false;
    }

    public void stop() {
        stopped = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(30);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        super.onDraw(canvas);
        // restart the ripple once it has grown past four times its base size
        if (radius > 4 * baseRadius) {
            radius = baseRadius;
        }
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, paint);
        // With base 20, the ring is drawn at 20, 27 and so on up to 76. The next value, 83,
        // exceeds 80 and is reset to 20.
        radius += 7f;
        if (!stopped) {
            invalidate();
        }
    }
}
