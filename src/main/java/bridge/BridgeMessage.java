/*
 * Carries one JavaScript bridge message with five optional string fields and converts it to and
 * from JSON. fromJson and fromJsonArray read the same keys and leave any absent key null. toJson
 * writes them back, nesting responseData as a JSON value rather than a quoted string. Parse errors
 * are printed and swallowed, not thrown.
 */
package bridge;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * jsapi 消息实体
 */
public class BridgeMessage {
    //callbackId：JS回调id
    public static final String KEY_CALLBACK_ID = "callbackId";
    //responseId：响应id
    public static final String KEY_RESPONSE_ID = "responseId";
    //responseData：响应数据
    public static final String KEY_RESPONSE_DATA = "responseData";
    //data：数据
    public static final String KEY_DATA = "data";
    //handlerName：处理函数
    public static final String KEY_HANDLER_NAME = "handlerName";

    public String callbackId;
    public String responseId;
    public String responseData;
    public String data;
    public String handlerName;

    /**
     * A string that is not a JSON array gives an empty list. A failure at element i keeps the
     * messages parsed before it, so callers can receive a partial list.
     */
    public static List<BridgeMessage> fromJsonArray(String jsonArrayMsg) {
        List<BridgeMessage> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayMsg);
            for (int i = 0; i < jsonArray.length(); i++) {
                BridgeMessage message = new BridgeMessage();
                JSONObject object = jsonArray.getJSONObject(i);
                message.setHandlerName(object.has(KEY_HANDLER_NAME) ? object.getString(KEY_HANDLER_NAME) : null);
                message.setCallbackId(object.has(KEY_CALLBACK_ID) ? object.getString(KEY_CALLBACK_ID) : null);
                message.setResponseData(object.has(KEY_RESPONSE_DATA) ? object.getString(KEY_RESPONSE_DATA) : null);
                message.setResponseId(object.has(KEY_RESPONSE_ID) ? object.getString(KEY_RESPONSE_ID) : null);
                message.setData(object.has(KEY_DATA) ? object.getString(KEY_DATA) : null);

                list.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static BridgeMessage fromJson(String jsonMsg) {
        // On a parse error the message is still returned, never null: either empty or holding only
        // the fields set before the failing key.
        BridgeMessage message = new BridgeMessage();
        try {
            JSONObject object = new JSONObject(jsonMsg);
            message.setHandlerName(object.has(KEY_HANDLER_NAME) ? object.getString(KEY_HANDLER_NAME) : null);
            message.setCallbackId(object.has(KEY_CALLBACK_ID) ? object.getString(KEY_CALLBACK_ID) : null);
            message.setResponseData(object.has(KEY_RESPONSE_DATA) ? object.getString(KEY_RESPONSE_DATA) : null);
            message.setResponseId(object.has(KEY_RESPONSE_ID) ? object.getString(KEY_RESPONSE_ID) : null);
            message.setData(object.has(KEY_DATA) ? object.getString(KEY_DATA) : null);
            return message;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    public String toJson() {
        JSONObject jo = new JSONObject();
        try {
            // Null fields are left out of the output, because JSONObject.put removes a key when
            // given null.
            jo.put(KEY_CALLBACK_ID, getCallbackId());
            jo.put(KEY_DATA, getData());
            jo.put(KEY_HANDLER_NAME, getHandlerName());
            String responseData = getResponseData();
            // Null or empty responseData is put as it is, so null omits the key and "" is written
            // as an empty string.
            if (TextUtils.isEmpty(responseData)) {
                jo.put(KEY_RESPONSE_DATA, responseData);
            } else {
                // Non-empty text is parsed so it nests as JSON: {"a":1} becomes
                // "responseData":{"a":1}. Malformed text throws JSONException, and toJson then
                // returns null.
                jo.put(KEY_RESPONSE_DATA, new JSONTokener(responseData).nextValue());
            }
            jo.put(KEY_RESPONSE_ID, getResponseId());
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null return means serialization failed.
        return null;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getData() {
        return data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public String getResponseData() {
        return responseData;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }
}
