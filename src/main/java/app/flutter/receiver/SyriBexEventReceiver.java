/*
 * Forwards dynamic-card events from Flutter for one message to a listener. The lookup tokens
 * get_user_msg and get_group_info are passed straight to FlutterSearchReceiver with the raw region
 * and apiResult, whatever message id the payload has. The four dc_ tokens are delivered only when
 * msg_unique_key equals messageId, which setMessageId can change after construction. Only
 * dc_action gets a reply path: the listener answers later through a callback that wraps apiResult.
 */
package app.flutter.receiver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon.ConnectionInfo;
import com.baidu.hi.flutter.base.Pigeon.ApiResult;
import com.baidu.hi.search.flutterchannel.FlutterSearchReceiver;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 *  SyriBex receiver, 将一条消息的 Dynamic card 事件转给 listener
 */
public class SyriBexEventReceiver implements FlutterReceiver {
    public static final String TAG = "FDC::SyriBexEventReceiver";
    public static final String MSG_UNIQUE_KEY = "msg_unique_key";
    public static final String DYNAMIC_CARD_VIEW_HEIGHT = "dynamic_card_view_height";
    public static final String DYNAMIC_CARD_VIEW_HEIGHT_SEQUENCE_NUM = "dynamic_card_view_height_sequence_num";
    public static final String DYNAMIC_CARD_TABLE_LOCATION = "dynamic_card_table_location";
    public static final String DYNAMIC_CARD_LISTVIEW_LOCATION = "dynamic_card_listview_location";
    /**
     * Every instance shares this static list; getEventKeys returns it directly rather than a copy.
     */
    public final static List<String> EXPECTED_EVENT_KEYS = new ArrayList<>(4);
    // 接受回调的callbacks
    public @NonNull final SyriBexListener listener;


    static {
        EXPECTED_EVENT_KEYS.add("dc_height_changed");
        EXPECTED_EVENT_KEYS.add("dc_action");
        EXPECTED_EVENT_KEYS.add("dc_touch_location");
        EXPECTED_EVENT_KEYS.add("dc_long_pressed");
        EXPECTED_EVENT_KEYS.add("get_user_msg");
        EXPECTED_EVENT_KEYS.add("get_group_info");
    }

    public SyriBexEventReceiver(long messageId, @NonNull SyriBexListener listener) {
        this.messageId = messageId;
        this.listener = listener;
    }

    /**
     * Field initialisers run before the constructor body, so this 0 is overwritten by the
     * constructor argument.
     */
    public long messageId = 0;

    @Override
    public final List<String> getExpectedEventKeys() {
        return getEventKeys();
    }

    public static List<String> getEventKeys() {
        return EXPECTED_EVENT_KEYS;
    }

    @Override
    public final void onReceivedMessage(@NonNull ConnectionInfo connectionInfo, @NonNull ApiResult<Object> apiResult) {
        if (connectionInfo.getToken() == null) {
            return;
        }
        // The region must parse to a non-null object even for the two lookup tokens, since this
        // check comes first.
        JSONObject params = JSON.parseObject(connectionInfo.getRegion());
        if (params == null) {
            LogUtil.e(TAG, "SyriBexEventReceiver onReceivedMessage json is null");
            return;
        }
        LogUtil.d(TAG, "SyriBexEventReceiver onReceivedMessage: mMessageId:" + messageId + " JSON:" + params.toJSONString());

        if (Objects.equals(connectionInfo.getToken(), "get_user_msg")) {
            FlutterSearchReceiver.processGetUserInfo(connectionInfo.getRegion(), apiResult);
            return;
        } else if (Objects.equals(connectionInfo.getToken(), "get_group_info")) {
            FlutterSearchReceiver.processGetGroupInfo(connectionInfo.getRegion(), apiResult);
            return;
        }

        // This local shadows the field. Comparing the Long with the long field unboxes it
        // numerically: a key of 42 matches a field of 42. The null check keeps the unboxing from
        // throwing.
        Long messageId = params.getLong(MSG_UNIQUE_KEY);

        if (messageId == null || messageId != this.messageId) {
            LogUtil.e(TAG, "SyriBexEventReceiver onReceivedMessage messageId is null or not matched");
            return;
        }
        switch (connectionInfo.getToken()) {
            case "dc_action":
                // The lambda implements ActionResultCallback, so the listener decides when the
                // reply is sent.
                listener.onAction(params, (result) -> replySafely(apiResult, result));
                break;
            case "dc_height_changed":
                // Both values are unboxed for the listener, so a missing height or sequence number
                // throws NullPointerException.
                listener.onHeightChanged(params.getFloat(DYNAMIC_CARD_VIEW_HEIGHT), params.getInteger(DYNAMIC_CARD_VIEW_HEIGHT_SEQUENCE_NUM));
                break;
            case "dc_touch_location":
                // getJSONObject returns null for an absent key, which the listener's @Nullable
                // parameters allow.
                listener.onTouchLocation(messageId, params.getJSONObject(DYNAMIC_CARD_TABLE_LOCATION), params.getJSONObject(DYNAMIC_CARD_LISTVIEW_LOCATION));
                break;
            case "dc_long_pressed":
                listener.onLongPressed();
                break;
            default:
                break;
        }
    }

    //---------------------------------------------- 工作方法 ----------------------------------------------
    public static void replySafely(ApiResult reply, String result) {
        // Any exception from success is logged at warning level and not rethrown, so it does not
        // propagate back into the listener that triggered the reply.
        try {
            reply.success(result);
        } catch (Exception e) {
            LogUtil.w(TAG, "", e);
        }
    }

    //------------------------------------------- DC 事件回调接口（通知物主） -------------------------------------------
    public interface ActionResultCallback {
        void onResult(String result);
    }


    //------------------------------------------- DC 事件回调接口（通知物主） -------------------------------------------
    public interface SyriBexListener {
        /**
         * Implemented by the card's owner; the receiver calls it only for events whose message id
         * matched.
         */
        void onHeightChanged(float viewHeight, int sequenceNumber);

        void onAction(JSONObject tappedItem, ActionResultCallback callback);

        void onTouchLocation(long messageId, @Nullable JSONObject tableLocation, @Nullable JSONObject listViewLoc);

        void onLongPressed();
    }

    /**
     * Rebinds the receiver, so later events are matched against the new id.
     */
    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }
    @Override
    public boolean isDisposable() {
        // Delegates to the interface default.
        return FlutterReceiver.super.isDisposable();
    }

    @Override
    public boolean isAccumulating() {
        return FlutterReceiver.super.isAccumulating();
    }
}
