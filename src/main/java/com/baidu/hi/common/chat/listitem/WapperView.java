/*
 * A LinearLayout that, while batchDeleteView is true, intercepts every touch event before its
 * children see it. Those events then go to this view's own onTouchEvent.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 批量删除模式下拦截子控件触摸事件的View
 */

public class WapperView extends LinearLayout {
    public boolean batchDeleteView = false;

    public WapperView(Context context) {
        super(context);
    }

    public WapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While false, nothing is intercepted and children handle touches as usual.
        return batchDeleteView;
    }

    public void setBatchDeleteView(boolean isDelete){
        batchDeleteView  = isDelete;
    }
}
