/*
 * Controls the start and end selection handles as one pair: creating, anchoring, sizing, hiding or
 * making them transparent, attaching touch and click listeners, and swapping which handle counts
 * as the start.
 */
package com.baidu.hi.widget.selectedview.Interface;

import android.content.Context;
import android.view.View;

public interface ISelectHandleDelegate {

    void initHandle(Context context, int width, int height, int drawable);

    void clearHandle();

    void setStartHandleOnTouchListener(View.OnTouchListener listener);

    void setEndHandleOnTouchListener(View.OnTouchListener listener);

    void setStartHandleOnClickListener(View.OnClickListener listener);

    void setEndHandleOnClickListener(View.OnClickListener listener);

    void setStartHandleHeight(int h);

    void setEndHandleHeight(int h);

    void setStartHandleAnchor(View anchor, int offsetX, int offsetY);

    void setEndHandleAnchor(View anchor, int offsetX, int offsetY);

    void dismissHandle();

    void setHandleTransparent(boolean transparent);

    /**
     * Converts dp to pixels using the display density and rounds to the nearest pixel; for
     * example, 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28 px.
     */
    default int dp2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    boolean isStartHandleShowing();

    int getHandleWidth();

    int getHandleHeight();

    Object getStartHandleTag();

    Object getEndHandleTag();

    void swapHandles();
}
