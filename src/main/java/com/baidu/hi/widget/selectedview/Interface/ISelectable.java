package com.baidu.hi.widget.selectedview.Interface;

import android.content.Context;
import android.graphics.Rect;

public interface ISelectable {

    /**
     * get context
     */
    Context getContext();

    /**
     * if has selection , get the rect of the selected text
     */
    Rect getSelectedTextRect();

    /**
     * if has selection , get the rect of the selected text
     * 获取选中文本开始行的矩形
     */
    Rect getStartLineSelectedTextRect();

    /**
     * if has selection , get the rect of the selected text
     * 获取选中文本最后一行的矩形
     */
    Rect getEndLineSelectedTextRect();

    /**
     * Same dp-to-pixel rounding as ISelectHandleDelegate, using this object's context: 8 dp at
     * density 1.5 gives 12.5, cast down to 12.
     */
    default int dp2px(int dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
