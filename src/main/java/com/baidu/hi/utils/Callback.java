package com.baidu.hi.utils;

/**
 * 调用返回接口
 */
public interface Callback<T> {
    /**
     * 方法执行
     * @param t 数据
     */
    void run(T t);
}
