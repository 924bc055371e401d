/*
 * Parses the try-open reply, which carries only a status block. Its code and msg become the
 * inherited code and errorMsg, and every other key is ignored. Parsing runs once in the
 * constructor.
 */
package app.luckymoney.response2;

import android.text.TextUtils;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tryopen请求业务返回response
 *
 */
public class TryopenResponse extends LuckyMoneyHttpBaseResponse {

    public static final String NAME = "LuckyMoneyTryopenResponse";

    /**
     * Empty or null content skips parsing, leaving code and errorMsg as the base class starts
     * them.
     */
    public TryopenResponse(String content) {
        if (!TextUtils.isEmpty(content)) {
            parseResponse(content);
        }
    }

    @Override
    public void parseResponse(String content) {

        try {
            JSONObject json = new JSONObject(content);

            final String statusJsonStr = readString(json, "status");
            if (!TextUtils.isEmpty(statusJsonStr)) {
                JSONObject statusJson = new JSONObject(statusJsonStr);
                code = LmChannelCode.parse(readInt(statusJson, "code"));
                errorMsg = readString(statusJson, "msg");
            }

        } catch (JSONException e) {
            // Invalid JSON is only logged, so the response keeps whatever code it held before.
            LogUtil.lme(getTypeName(), "createResponse error", e);
        }

    }

    @Override
    public String getTypeName() {
        return NAME;
    }

    @Override
    public String toString() {
        return "LuckyMoneyTryopenResponse{" +
                "} " + super.toString();
    }
}
