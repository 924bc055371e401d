/*
 * Gives Flutter a fresh sequence number from NetManager.allocateSeq on each sync call, returned
 * boxed as a Long; params are ignored and async calls are declined.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.net.NetManager;

public class NetworkStateEventHandler implements FlutterEventHandler {
    @Override
    public Object handleSync(@Nullable String params) {
        //Seq是 long 类型
        long seqId = NetManager.allocateSeq();
        return seqId;
    }

    @Override
    public boolean handleAsync(@Nullable String params, @NonNull Pigeon.ApiResult<Object> callback) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, callback);

    }
}
