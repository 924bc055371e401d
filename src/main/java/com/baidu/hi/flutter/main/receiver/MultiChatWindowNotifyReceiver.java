/*
 * Tracks which chat windows Flutter reports as open, keyed by chat type and id, and answers each
 * report with the number now open. release clears the set and unregisters this receiver from
 * Flutter2HostApi.
 */
package com.baidu.hi.flutter.main.receiver;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 多聊天窗口：记下Flutter侧打开和关闭的聊天窗口，首页销毁时注销
 */
public class MultiChatWindowNotifyReceiver implements FlutterReceiver {

    public static final String EVENT_WINDOW_CHANGED = "multi_chat_window_changed";

    /**
     * The insertion-ordered set collapses repeated open reports for the same window.
     */
    public final Set<String> openWindows = new LinkedHashSet<>();

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> result) {
        if (!EVENT_WINDOW_CHANGED.equals(msg.getToken())) {
            return;
        }
        JSONObject window = JSONObject.parseObject(msg.getRegion());
        if (window != null) {
            // The key is type:id, for example 2:123; a missing field is joined as the string null,
            // for example null:123.
            String key = window.getString("chat_type") + ":" + window.getString("chat_id");
            if (window.getBooleanValue("opened")) {
                openWindows.add(key);
            } else {
                openWindows.remove(key);
            }
        }
        // Every matching event is answered with the count, even when the payload parsed to null.
        result.success(openWindows.size());
    }

    public void release() {
        openWindows.clear();
        Flutter2HostApi.getInstance().unregisterReceiver(this);
    }

    @Override
    public List<String> getExpectedEventKeys() {
        return Collections.singletonList(EVENT_WINDOW_CHANGED);
    }
}
