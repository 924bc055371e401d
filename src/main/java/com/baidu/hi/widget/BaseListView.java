package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public abstract class BaseListView extends ListView {

    /**
     * 是否正在加载
     */
    protected boolean isBusyNow = false;

    /**
     * In the layout editor the constructor returns early. None of the init methods are called
     * here, so each subclass decides when to run them.
     */
    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
    }

    /**
     * @param context
     * @Title: initView
     * @Description: 初始化相关View
     */
    protected abstract void initView(Context context);

    /**
     * @param context
     * @Title: initParam
     * @Description: 初始化相关参数
     */
    protected abstract void initParam(Context context);

    /**
     * @Title: initHandler
     * @Description: 初始化侦听器回调Handler
     */
    protected abstract void initHandler();

    /**
     * @param context
     * @Title: initListener
     * @Description: 初始化侦听器回调Listener
     */
    protected abstract void initListener(Context context);

}
