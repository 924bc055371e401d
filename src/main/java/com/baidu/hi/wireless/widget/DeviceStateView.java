/*
 * Draws a round status dot whose colour follows a device's status: grey for offline or no device,
 * green for ready, red for busy. The optional white ring is drawn as a slightly larger white disc
 * behind the colour. bindDevice sets the fill colour and redraws, while setStroke toggles the
 * ring. All constructors chain to the four-argument one, which sets up both paints and starts in
 * the offline colour.
 */
package com.baidu.hi.wireless.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.hi.wireless.model.HiDevice;

public class DeviceStateView extends View {
    /**
     * Created when the field is declared, so it exists before the constructor body calls
     * bindDevice.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DeviceStateView(Context context) {
        this(context, null);
    }

    public final Paint strokePaint;
    public boolean stroke;

    public void bindDevice(@Nullable HiDevice device) {
        // A null device is treated as OFFLINE.
        HiDevice.STATUS status = device == null ? HiDevice.STATUS.OFFLINE : device.getStatus();
        String color;
        switch (status) {
            // Any status not listed falls through to the offline grey.
            default:
            case OFFLINE:
                color = "#D6DBE1";
                break;
            case READY:
                color = "#3CC745";
                break;
            case BUSY:
                color = "#F96E75";
                break;

        }
        fillPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();
        // The dot is centred, and its radius is half the shorter side, using integer division. For
        // example, a 20×30 view has its centre at (10, 15) and a radius of 10.
        if (stroke) {
            // White outer disc, then the status fill one pixel smaller on top.
            canvas.drawCircle(width >> 1, height >> 1, Math.min(width, height) / 2, strokePaint);
            // With the outer radius of 10, the fill has radius 9, which leaves a white ring one
            // pixel wide.
            canvas.drawCircle(width >> 1, height >> 1, Math.min(width, height) / 2 - 1, fillPaint);
        } else {
            canvas.drawCircle(width >> 1, height >> 1, Math.min(width, height) / 2, fillPaint);
        }
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
        invalidate();
    }

    public DeviceStateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DeviceStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        fillPaint.setStyle(Paint.Style.FILL);
        // strokePaint is filled white, not drawn as an outline, because the ring comes from the
        // larger disc behind the fill.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.FILL);
        // A new view starts in the offline colour until a device is bound.
        bindDevice(null);
    }
}
