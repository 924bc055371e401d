// Stand-in for the bubble view library (see BubbleStyle): a popup window holding a bubble, placed
// beside an anchor view with its arrow pointing at it.
package com.baidu.hi.bubbleview;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {
    private final BubbleStyle bubble;
    private int padding;
    private boolean cancelOnTouch = true;

    public BubblePopupWindow(View contentView, BubbleStyle bubble) {
        super(contentView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        this.bubble = bubble;
        setBackgroundDrawable(new ColorDrawable(0));
        setCancelOnTouchOutside(true);
        contentView.setOnTouchListener((v, event) -> {
            if (cancelOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return false;
        });
    }

    /**
     * Smallest distance kept between the popup and the screen's edges.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * Moves the arrow along its edge away from the anchor's centre.
     */
    public void setArrowOffset(int offset) {
        bubble.setArrowPosDelta(offset);
    }

    /**
     * Whether a touch on the bubble itself dismisses it.
     */
    public void setCancelOnTouch(boolean cancel) {
        cancelOnTouch = cancel;
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        setOutsideTouchable(cancel);
        setFocusable(cancel);
    }

    public void showRelativeTo(View anchor, RelativePos pos, int marginH, int marginV) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showRelativeToRect(anchor, new Rect(location[0], location[1], location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight()), pos, marginH, marginV);
    }

    /**
     * Places the popup beside a rectangle given in screen coordinates, keeps it on screen, and
     * points the arrow back at the rectangle.
     */
    public void showRelativeToRect(View anchor, Rect rect, RelativePos pos, int marginH, int marginV) {
        bubble.setArrowDirection(pos.getArrowDirection());
        bubble.setArrowTo(anchor);
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = getWidth() > 0 ? getWidth() : content.getMeasuredWidth();
        int h = getHeight() > 0 ? getHeight() : content.getMeasuredHeight();
        int x;
        switch (pos.horizontalRelate) {
            case RelativePos.TO_LEFT_OF:
                x = rect.left - w - marginH;
                break;
            case RelativePos.TO_RIGHT_OF:
                x = rect.right + marginH;
                break;
            case RelativePos.ALIGN_LEFT:
                x = rect.left + marginH;
                break;
            case RelativePos.ALIGN_RIGHT:
                x = rect.right - w - marginH;
                break;
            default:
                x = rect.centerX() - w / 2 + marginH;
                break;
        }
        int y;
        switch (pos.verticalRelate) {
            case RelativePos.ABOVE:
                y = rect.top - h - marginV;
                break;
            case RelativePos.BELOW:
                y = rect.bottom + marginV;
                break;
            case RelativePos.ALIGN_TOP:
                y = rect.top + marginV;
                break;
            case RelativePos.ALIGN_BOTTOM:
                y = rect.bottom - h - marginV;
                break;
            default:
                y = rect.centerY() - h / 2 + marginV;
                break;
        }
        Rect screen = new Rect();
        anchor.getWindowVisibleDisplayFrame(screen);
        x = Math.max(screen.left + padding, Math.min(x, screen.right - padding - w));
        y = Math.max(screen.top + padding, Math.min(y, screen.bottom - padding - h));
        if (isShowing()) {
            update(x, y, w, h);
        } else {
            showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, y);
        }
    }
}
