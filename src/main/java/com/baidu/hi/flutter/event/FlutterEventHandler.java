package com.baidu.hi.flutter.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.baidu.hi.flutter.base.Pigeon;

/**
 * 业务 handler 必须实现的接口，内嵌 flutter 页面调用 Android 的操作在这里实现
 */
public interface FlutterEventHandler {

    /**
     * 内嵌的flutter页面在通过platform调用Android接口，且需要同步返回数据时，会被调用
     *
     * @param params 有参数传参，无参数为null
     * @return 同步返回数据
     */
    @Nullable
    @WorkerThread
    Object handleSync(@Nullable String params);

    /**
     * 内嵌的flutter页面在通过platform调用Android接口，且需要异步返回数据时，会被调用
     *
     * @param callback 异步返回数据给flutter页面的回调
     * @return true：handle了这个事件
     *         false: 没有handle这个事件
     */
    @WorkerThread
    boolean handleAsync(@Nullable String params, @NonNull Pigeon.ApiResult<Object> callback);
}
