/*
 * Parses the HTTP reply to a create request into a status code, error message, money id and
 * cashdesk parameter, using the readers and defaults of LuckyMoneyHttpBaseResponse.
 */
package app.luckymoney.response2;

import android.text.TextUtils;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP创建红包响应
 */
public class LuckyMoneyCreateResponse extends LuckyMoneyHttpBaseResponse {
    public static final String TYPE_NAME = "LuckyMoneyCreateResponse";

    // 红包ID
    public String moneyId;
    // 收银台参数
    public String cashdeskParam;

    /**
     * 创建HTTP创建红包响应
     * @param content 响应文本内容
     */
    public LuckyMoneyCreateResponse(final String content) {
        // Empty or null content skips parsing, which leaves code as SERVER_UNKNOWN_ERROR, errorMsg
        // as that code's name, and both ids null.
        if (!TextUtils.isEmpty(content)) {
            parseResponse(content);
        }
    }

    @Override
    public void parseResponse(final String content) {
        try {
            final JSONObject jsonObject = new JSONObject(content);
            // The status value is read as text and parsed again as its own object. Without it,
            // code and errorMsg keep their defaults, and a status that lacks msg sets errorMsg to
            // null.
            final String statusStr = readString(jsonObject, STATUS_KEY);
            if (!TextUtils.isEmpty(statusStr)) {
                final JSONObject statusObj = new JSONObject(statusStr);
                int codeInt = readInt(statusObj, CODE_KEY);
                code = LmChannelCode.parse(codeInt);
                errorMsg = readString(statusObj, MSG_KEY);
            }

            // These reads are skipped if the top-level text or the status text is not valid JSON,
            // because the exception ends parsing before them and is only logged.
            moneyId = readString(jsonObject, MONEY_ID_KEY);
            cashdeskParam = readString(jsonObject, CASHDESK_PARAM_KEY);
        } catch (JSONException e) {
            LogUtil.lme(getTypeName(), "createResponse error", e);
        }
    }

    @Override
    public String toString() {
        return "LuckyMoneyCreateResponse{" +
                "cashDeskParams='" + cashdeskParam + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", moneyID='" + moneyId + '\'' +
                "} " + super.toString();
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    /**
     * 获取收银台参数
     */
    public String getCashdeskParam() {
        return cashdeskParam;
    }

    /**
     * 获取红包ID
     */
    public String getMoneyId() {
        return moneyId;
    }

}
