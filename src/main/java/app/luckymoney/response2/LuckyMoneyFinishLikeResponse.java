/*
 * Parses the HTTP reply to a finish-like request, which yields only the status code and error
 * message; no other fields are read.
 */
package app.luckymoney.response2;

import android.text.TextUtils;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyMoneyFinishLikeResponse extends LuckyMoneyHttpBaseResponse {
    public static final String TYPE_NAME = "LuckyMoneyFinishLikeResponse";

    public LuckyMoneyFinishLikeResponse(String json) {
        // Without content the base-class defaults stay: code is SERVER_UNKNOWN_ERROR and errorMsg
        // is that code's name.
        if (!TextUtils.isEmpty(json)) {
            parseResponse(json);
        }
    }

    @Override
    public void parseResponse(String json) {
        try {
            final JSONObject jsonObject = new JSONObject(json);
            // The status is nested text that is parsed as a second object. Malformed JSON at
            // either level is logged under this type name and leaves the defaults in place.
            final String statusStr = readString(jsonObject, STATUS_KEY);
            if (!TextUtils.isEmpty(statusStr)) {
                final JSONObject statusObj = new JSONObject(statusStr);
                int codeInt = readInt(statusObj, CODE_KEY);
                code = LmChannelCode.parse(codeInt);
                errorMsg = readString(statusObj, MSG_KEY);
            }
        } catch (JSONException e) {
            LogUtil.lme(getTypeName(), "createResponse error", e);
        }
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public String toString() {
        return "LuckyMoneyFinishLikeResponse{} " + super.toString();
    }
}
