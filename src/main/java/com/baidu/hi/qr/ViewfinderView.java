/*
 * Draws the scanner overlay. Each onDraw takes the camera manager's framing rect and shifts it up
 * by the navigation bar height into this view's coordinates. It then dims the four bands around
 * the rect and, when a result bitmap is set, stretches that bitmap into the rect. The same pass
 * sizes and places the scan frame layout on the rect; when the size changes, it shows the side
 * view and restarts the scan light, which is an endless vertical slide of the middle view. The
 * camera manager must be set before drawing does anything, because without it frame() is null and
 * onDraw returns at once.
 */
package com.baidu.hi.qr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.hi.qr.camera.CameraManager;
import com.baidu.hi.widget.NaviBar;

/**
 * Darkens the screen around the framing rect, keeps the scan frame views on that rect and runs the
 * scan light across it; after a decode it shows the decoded frame inside the rect.
 */
public final class ViewfinderView extends View {
    /**
     * Black at alpha 0x60, a partial dim, so the preview still shows around the rect.
     */
    private static final int MASK_COLOR = 0x60000000;
    /**
     * Time for one sweep of the scan light from the top of the rect to its bottom; the sweep
     * repeats forever.
     */
    private static final long SCAN_DURATION_MS = 2000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;
    private NaviBar naviBar;
    private ImageView qrScanSideView;
    private ImageView qrScanMidView;
    private RelativeLayout qrScanLayout;
    /**
     * Last decoded frame, drawn over the rect until drawViewfinder recycles it.
     */
    private Bitmap resultBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setNaviBar(NaviBar naviBar) {
        this.naviBar = naviBar;
    }

    public void setQrScanSideView(ImageView qrScanSideView) {
        this.qrScanSideView = qrScanSideView;
    }

    public void setQrScanMidView(ImageView qrScanMidView) {
        this.qrScanMidView = qrScanMidView;
    }

    public void setQrScanLayout(RelativeLayout qrScanLayout) {
        this.qrScanLayout = qrScanLayout;
    }

    /** Shows the decoded frame in the rect and stops the scan light until drawViewfinder. */
    public void setResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        if (qrScanMidView != null) {
            // Stopping the animation freezes the light over the result; drawViewfinder is what
            // starts it again.
            qrScanMidView.clearAnimation();
        }
        invalidate();
    }

    /** Drops the result frame and starts the scan light again. */
    public void drawViewfinder() {
        // The field is cleared before recycling, and onDraw also checks isRecycled, so a later
        // draw never paints a recycled bitmap.
        Bitmap old = resultBitmap;
        resultBitmap = null;
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
        startScanLight();
        invalidate();
    }

    private Rect frame() {
        if (cameraManager == null) {
            return null;
        }
        // Copied because getFramingRect returns the manager's cached Rect, and offset below would
        // otherwise shift that cache for every caller.
        Rect frame = new Rect(cameraManager.getFramingRect());
        // The frame is laid out in screen coordinates; this view starts below the navigation bar.
        if (naviBar != null) {
            // Example: a framing rect with top 622 under a 150 px bar becomes top 472 in this
            // view.
            frame.offset(0, -naviBar.getHeight());
        }
        return frame;
    }

    private void placeScanFrame(Rect frame) {
        if (qrScanLayout == null) {
            return;
        }
        ViewGroup.LayoutParams params = qrScanLayout.getLayoutParams();
        // Layout params are only rewritten when the width or height differs, so each redraw does
        // not trigger a relayout or restart the light.
        if (params instanceof ViewGroup.MarginLayoutParams
                && (params.width != frame.width() || params.height != frame.height())) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margins.width = frame.width();
            margins.height = frame.height();
            margins.leftMargin = frame.left;
            margins.topMargin = frame.top;
            qrScanLayout.setLayoutParams(margins);
            if (qrScanSideView != null) {
                qrScanSideView.setVisibility(VISIBLE);
            }
            startScanLight();
        }
    }

    private void startScanLight() {
        Rect frame = frame();
        if (qrScanMidView == null || frame == null) {
            return;
        }
        // The light travels from the rect's top down by the rect's height, for example 0 to 675 px
        // for a 675 px frame.
        Animation animation = new TranslateAnimation(0, 0, 0, frame.height());
        animation.setDuration(SCAN_DURATION_MS);
        animation.setRepeatCount(Animation.INFINITE);
        qrScanMidView.startAnimation(animation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Worked out on every draw, so the navigation bar height measured after layout is used.
        Rect frame = frame();
        if (frame == null) {
            return;
        }
        placeScanFrame(frame);
        int width = getWidth();
        int height = getHeight();
        paint.setColor(MASK_COLOR);
        // The four bands are full width above the rect, the left and right strips at the rect's
        // height, and full width below; together they cover everything except the rect.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            // The paint still carries the mask's 0x60 alpha, so without this the result frame
            // would draw translucent.
            paint.setAlpha(0xFF);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        }
    }
}
