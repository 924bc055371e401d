// Stand-in for the bubble view library (see BubbleStyle): the bubble popup under the other names
// its callers use.
package com.baidu.hi.bubbleview;

import android.graphics.Rect;
import android.view.View;

public class BubblePopWindow extends BubblePopupWindow {

    public BubblePopWindow(View contentView, BubbleStyle bubble) {
        super(contentView, bubble);
    }

    public void setMargin(int margin) {
        setPadding(margin);
    }

    public void showArrowTo(View anchor, RelativePos pos, int marginH, int marginV) {
        showRelativeTo(anchor, pos, marginH, marginV);
    }

    public void showArrowToRect(View anchor, Rect rect, RelativePos pos, int marginH, int marginV) {
        showRelativeToRect(anchor, rect, pos, marginH, marginV);
    }
}
