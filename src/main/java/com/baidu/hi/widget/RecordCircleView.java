/*
 * Animates a translucent filled white circle centred in the view. The circle grows from a minimum
 * to a maximum radius, then shrinks back, and redraws every frame until stop is called. setR sets
 * the bounds before drawing.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RecordCircleView extends View {
    private float maxRadius;
    private float minRadius;
    private float radius;
    private boolean expanding = true;
    private boolean stopped = false;
    Paint paint = new Paint();
    // Shared by all instances so a new view starts from the last drawn radius
    private static float savedRadius = -1;

    public RecordCircleView(Context context) {
        super(context);
    }

    public RecordCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Only the first call across all instances seeds savedRadius with r. Later calls keep the last
     * drawn radius and restart expansion from there.
     */
    public void setR(float r, float giveMaxRadius) {
        if (savedRadius == -1) {
            savedRadius = r;
        }
        maxRadius = giveMaxRadius;
        minRadius = r;

        radius = savedRadius;
        expanding = true;
    }

    public void stop() {
        stopped = true;
    }

    public void start() {
        stopped = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(30);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, paint);

        // The radius grows by 3 per frame, then shrinks by 2. With min 50 and max 60, the drawn
        // radii are 50, 53, 56, 59, 62, then 60, 58 down to 50. It stays at 50 because only setR
        // sets expanding again.
        if (radius < maxRadius && expanding) {
            radius += 3;
        }
        if (radius > minRadius && !expanding) {
            radius -= 2;
        }
        if (radius >= maxRadius && expanding) {
            expanding = false;
        }
        savedRadius = radius;
        if (!stopped) {
            invalidate();
        }
    }
}
