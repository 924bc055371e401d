package com.baidu.hi.flutter.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.baidu.hi.flutter.base.Pigeon;

/**
 * 提供 FlutterEventHandler 实现类的默认实现
 */
public final class EventHandlerDefaults {

    /**
     * 同步调用的默认实现，不返回数据
     */
    @WorkerThread
    @Nullable
    public static Object handleSyncDefault(FlutterEventHandler handler, @Nullable String params) {
        // null means nothing is returned to Flutter synchronously.
        return null;
    }

    /**
     * 异步调用的默认实现，不处理该事件
     */
    @WorkerThread
    public static boolean handleAsyncDefault(FlutterEventHandler handler, @Nullable String params, @NonNull Pigeon.ApiResult callback) {
        // false reports the event as not handled, and the callback is never answered here.
        return false;
    }

    /**
     * Runs a handler for a receiver's event as Flutter2HostApi does: async first, else the sync
     * result, and no reply when that is null.
     */
    public static void dispatch(FlutterEventHandler handler, @NonNull Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> result) {
        if (!handler.handleAsync(msg.getRegion(), result)) {
            Object ret = handler.handleSync(msg.getRegion());
            if (ret != null) {
                result.success(ret);
            }
        }
    }
}
