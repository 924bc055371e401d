package com.baidu.hi.widget.list.tips;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame TipsUtils.showTips puts around a list: the list and the tips views are stacked in it,
 * so a tip shows over the list and is taken out again by hideTips.
 */
public class TipsContainer extends FrameLayout {

    public TipsContainer(Context context) {
        super(context);
    }
}
