/*
 * Parses the reply to a creation status query. The status block sets code and errorMsg, then the
 * top-level money_status key is mapped through LmMoneyStatus.parse. Parsing runs in the
 * constructor, and a JSONException is only logged.
 */
package app.luckymoney.response2;

import android.text.TextUtils;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmMoneyStatus;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * queryCreateStatus请求业务返回response
 *
 */
public class QueryCreateStatusResponse extends LuckyMoneyHttpBaseResponse {

    /**
     * Used as the log tag through getTypeName; toString prints its own label instead.
     */
    public static final String NAME = "LuckyMoneyChannelConstant";

    /**
     * 红包支付状态
     */
    public LmMoneyStatus moneyStatus;


    public QueryCreateStatusResponse(String content) {
        if (!TextUtils.isEmpty(content)) {
            parseResponse(content);
        }
    }

    @Override
    public void parseResponse(String content) {
        try {
            JSONObject json = new JSONObject(content);

            String statusJsonStr = readString(json, "status");
            if (!TextUtils.isEmpty(statusJsonStr)) {
                JSONObject statusJson = new JSONObject(statusJsonStr);
                code = LmChannelCode.parse(readInt(statusJson, "code"));
                errorMsg = readString(statusJson, "msg");
            }

            // Read from the top level here, unlike the responses that take money_status from
            // inside detail; stays null when content is empty or the status block fails to parse.
            moneyStatus = LmMoneyStatus.parse(readInt(json, "money_status"));

        } catch (JSONException e) {
            LogUtil.lme(getTypeName(), "createResponse error", e);
        }

    }

    @Override
    public String getTypeName() {
        return NAME;
    }

    public LmMoneyStatus getMoneyStatus() {
        return moneyStatus;
    }

    @Override
    public String toString() {
        return "LuckyMoneyQueryCreateStatusResponse{" +
                "moneyStatus=" + moneyStatus +
                "} " + super.toString();
    }
}
