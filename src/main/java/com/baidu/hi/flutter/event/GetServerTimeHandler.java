/*
 * Returns the server time, in milliseconds, from ServerTimeSync.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.ServerTimeSync;

/**
 * 获取服务器时间（毫秒）
 */
public class GetServerTimeHandler implements FlutterEventHandler {

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        // The parameters are ignored.
        return ServerTimeSync.getInstance().getServerTime();
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
