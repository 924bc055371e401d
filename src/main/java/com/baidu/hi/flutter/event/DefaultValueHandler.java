/*
 * Answers a synchronous Flutter query with whether DnsEndpointManager reports the overseas
 * endpoint as ready. The params are ignored, and asynchronous calls go to EventHandlerDefaults.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.baidu.hi.flutter.base.Pigeon;

import app.dns.DnsEndpointManager;

public class DefaultValueHandler implements FlutterEventHandler {

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        // 不需要处理异步情况
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        return DnsEndpointManager.getInstance().isOverseasEndpointReady();
    }
}
