/*
 * Draws a tip bubble pointing at the first visible view named by a TIPS result. onLayout records
 * the scroll shift, swaps in the header view, creates the cache bitmap once and calls findTarget.
 * findTarget picks the anchor view and builds the ArrowBubble a single time. draw renders that
 * bubble into the cleared cache bitmap and copies it onto the window canvas, returning false
 * whenever there is nothing to show. onHint and isCanceledOnTouchOutside answer touch queries from
 * the bubble and the chosen target.
 */
package com.baidu.hi.widget.showcase.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.widget.ArrowBubble;
import app.widget.ViewVisibility;

import com.baidu.hi.widget.showcase.target.BaseTarget;
import com.baidu.hi.widget.showcase.target.TargetResult;
import com.baidu.hi.widget.showcase.target.TargetTips;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;


public class TipsDrawer implements IDrawer {
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextPosition {

    }

    public static final int POSITION_TOP = 0;
    public static final int POSITION_BOTTOM = 1;
    public static final int POSITION_CENTER = 2;
    public static final int POSITION_END = 3;
    public static final int POSITION_NONE = -1;
    public final TargetResult result;
    public View view;
    public int gravity;
    public final float offsetX;
    public final float offsetY;
    public final Paint paint;
    public final float baseSize;
    public final float arrowWidth;
    public final float arrowHeight;
    public final float radius;
    public final float maxSize;
    public final float margin;
    /**
     * Both stay null until findTarget finds a visible anchor, and draw and onHint treat null as
     * nothing to show.
     */
    public ViewVisibility anchor;
    public ArrowBubble overlay;
    public final int style;
    public TargetTips target;
    public Bitmap cacheBitmap;
    public final int screenWidth;
    public final int screenHeight;
    public int scrollOffset;

    public TipsDrawer(TargetResult result, View view, int gravity,
                      float offsetX, float offsetY, float baseSize, float radius,
                      float margin, int style, float arrowSize) {
        this.result = result;
        this.view = view;
        this.gravity = gravity;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.paint = new Paint();
        this.baseSize = baseSize;
        this.radius = radius;
        // A single arrowSize feeds both arrow dimensions, and maxSize is simply baseSize.
        this.arrowWidth = arrowSize;
        this.arrowHeight = arrowSize;
        this.maxSize = baseSize;
        this.margin = margin;
        this.style = style;
        screenWidth = view.getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = view.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public boolean onHint(MotionEvent event) {
        // A touch counts as a hit only once a bubble exists, and the hit test itself belongs to
        // the bubble.
        return overlay != null && overlay.hitTest(event);
    }

    @Override
    public void onLayout(int width, int height, View header) {
        // For example, a 1920 px screen and an 1800 px layout give 120, which draw uses to move
        // the canvas up.
        scrollOffset = screenHeight - height;
        view = header;
        // The bitmap is made on the first layout only, so its size comes from that call and is
        // reused afterwards.
        if (cacheBitmap == null) {
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }

        findTarget(height);
    }

    @Override
    public BaseTarget getTarget() {
        return target;
    }

    @Override
    public boolean isCanceledOnTouchOutside(MotionEvent event) {
        // With no target this reports true; otherwise it defers to target.isCanceledOnTouchOutside().
        return target == null || target.isCanceledOnTouchOutside();
    }

    @Override
    public boolean draw(Canvas canvas, boolean withWindow) {
        // Nothing is drawn, and false is returned, before findTarget has set an anchor and bubble
        // or while the anchor reports itself clipped.
        if (anchor == null || anchor.isClipped() || overlay == null) {
            return false;
        }

        if (!withWindow) {
            return false;
        }

        // A null rect from the anchor ends the frame without drawing.
        Rect bounds = anchor.getVisibleRectWithin(screenWidth, screenHeight);
        if (bounds == null) {
            return false;
        }

        if (scrollOffset > 0) {
            canvas.translate(0, -scrollOffset);
        }
        canvas.save();
        // Clearing first keeps the previous frame's bubble from showing through, and the bubble's
        // text and layout are set again each frame before it draws.
        cacheBitmap.eraseColor(Color.TRANSPARENT);
        Canvas helper = new Canvas(cacheBitmap);
        overlay.setText(target.getText());
        overlay.layoutBubble(cacheBitmap.getWidth(), bounds);
        overlay.draw(helper);
        canvas.drawBitmap(cacheBitmap, 0, 0, paint);

        canvas.restore();
        return true;
    }

    public final float dipToPx(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, view.getContext().getResources().getDisplayMetrics());
    }

    /**
     * 查找第一个可见的目标并创建提示气泡
     */
    public final void findTarget(int height) {
        // This runs only until a bubble exists, so later layouts keep the first chosen anchor and
        // gravity.
        if (overlay != null) {
            return;
        }

        for (BaseTarget rule : result.getItems()) {
            // Every item is cast to TargetTips, so this result must hold only ValueRules. getResult
            // builds TIPS results from ValueRules alone.
            TargetTips item = (TargetTips) rule;
            View anchor = view.findViewById(item.getId());
            if (!isVisible(anchor)) {
                continue;
            }
            this.anchor = new ViewVisibility(anchor);
            // This uses integer arithmetic. With height 1800 the limit is 300, so an anchor whose
            // bottom is at 1600 (200 px from the end) switches gravity to POSITION_BOTTOM.
            // Otherwise the constructor's gravity stays.
            if (height - this.anchor.getGlobalRect().bottom < height / 6) {
                gravity = POSITION_BOTTOM;
            }
            if (overlay == null) {
                // The bubble size is baseSize plus the item's target offset, converted from dip to
                // pixels with the current view's display metrics.
                this.overlay = new ArrowBubble(offsetX, offsetY, baseSize + dipToPx(item.getTargetOffset()),
                        (int) radius, arrowWidth, maxSize, arrowHeight, gravity, margin, style);
            }
            target = item;
            break;
        }
    }

    public final boolean isVisible(View view) {
        if (view == null) {
            return false;
        }

        // isShown also requires every ancestor to be visible.
        return view.isShown();
    }
}
