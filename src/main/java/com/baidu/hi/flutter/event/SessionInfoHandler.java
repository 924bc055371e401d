/*
 * Returns the server time from ServerTimeSync to Flutter and ignores params. Async requests go
 * through EventHandlerDefaults.handleAsyncDefault with this handler.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.ServerTimeSync;

public class SessionInfoHandler implements FlutterEventHandler {
    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }

    @Override
    @Nullable
    public Object handleSync(@Nullable String params) {
        return ServerTimeSync.getInstance().getServerTime();
    }
}
