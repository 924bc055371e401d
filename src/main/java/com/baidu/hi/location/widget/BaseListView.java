/*
 * Abstract ListView base that adds a public busy flag and declares four setup hooks, for
 * parameters, views, listeners and a handler, which subclasses implement; its constructor calls
 * none of them.
 */
package com.baidu.hi.location.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public abstract class BaseListView extends ListView {

    /**
     * 是否忙
     */
    public boolean isBusyNow = false;
    

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /** 初始化参数 */
    public abstract void initParam(Context context);

    /** 初始化View */
    public abstract void initView(Context context);

    /** 初始化Listener */
    public abstract void initListener(Context context);
    
    /**
     * 初始化Handler
     */
    public abstract void initHandler();

}
