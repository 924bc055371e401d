package com.baidu.hi.adapter;

/**
 * 处理ListView Item对象被点击的事件的接口类。
 *
 * @param <T> 被点击的对象类型
 */
public interface ItemClickListener<T> {

    /**
     * ListView Item对象被点击的回调。
     *
     * @param t 被点击的对象
     */
    void onItemClick(T t);

}
