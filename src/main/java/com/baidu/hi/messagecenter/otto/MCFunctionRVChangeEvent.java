package com.baidu.hi.messagecenter.otto;

import android.view.View;

import com.baidu.hi.OttoEvent;

/**
 * 消息中心，功能栏内容变化
 */

public class MCFunctionRVChangeEvent extends OttoEvent {

    public final View view;


    /**
     * Keeps a strong reference to the view for as long as the event lives.
     */
    public MCFunctionRVChangeEvent(View childView) {
        this.view = childView;
    }

    public View getView() {
        return view;
    }
}
