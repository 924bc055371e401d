package com.baidu.hi.flutter.aiclient.robot;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.syribex.input.DCInputContentTuple;
import com.baidu.hi.utils.LogUtil;

import java.util.Arrays;
import java.util.List;

import newhome.DCInputContentStore;

/**
 * Events of the chat ceiling panel page. The resource keys it shows arrive as a JSON array; a card
 * it is ready to show arrives as the JSON of its content tuple, which is kept in
 * DCInputContentStore so later changes can be merged into it. Other events go to onEvent.
 */
public abstract class PanelEventReceiver implements FlutterReceiver {
    public static final String TAG = "PanelEventReceiver";
    public static final String EVENT_FRAME_CHANGED = "chat_ceiling_frame_changed";
    public static final String EVENT_RESOURCE_KEYS = "chat_ceiling_resource_keys";
    public static final String EVENT_CARD_READY = "chat_ceiling_card_ready";

    public abstract void onEvent(Pigeon.ConnectionInfo eventMessage, Pigeon.ApiResult<Object> reply);

    public abstract void onResourceKeys(List<String> resourceKey);

    public abstract void onCardReady(DCInputContentTuple tuple);

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> result) {
        try {
            if (EVENT_RESOURCE_KEYS.equals(msg.getToken())) {
                onResourceKeys(JSON.parseArray(msg.getRegion(), String.class));
            } else if (EVENT_CARD_READY.equals(msg.getToken())) {
                DCInputContentTuple tuple = JSON.parseObject(msg.getRegion(), DCInputContentTuple.class);
                if (tuple != null && tuple.getCardId() != null) {
                    DCInputContentStore.getInstance().save(tuple);
                    onCardReady(tuple);
                }
            } else {
                onEvent(msg, result);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "bad panel event " + msg.getToken() + ": " + msg.getRegion(), e);
        }
    }

    @Override
    public List<String> getExpectedEventKeys() {
        return Arrays.asList(EVENT_FRAME_CHANGED, EVENT_RESOURCE_KEYS, EVENT_CARD_READY);
    }
}
