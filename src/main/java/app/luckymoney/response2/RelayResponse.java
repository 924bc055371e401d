/*
 * Parses the relay reply, which carries only a status block plus like and money state at the top
 * level. It sets code and errorMsg from status, then reads an optional like extension, the money
 * status and the like status. Parsing runs once in the constructor, and the getters return the
 * stored fields.
 */
package app.luckymoney.response2;

import android.text.TextUtils;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmLikeStatus;
import com.baidu.hi.luckymoney.channel.model.LmMoneyStatus;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import luckymoney.LuckyMoneyOpenLikeExtension;

/**
 * relay请求业务返回response
 *
 */
public class RelayResponse extends LuckyMoneyHttpBaseResponse {

    public static final String NAME = "LuckyMoneyRelayResponse";

    /**
     * 当前红包的点赞信息
     */
    public LuckyMoneyOpenLikeExtension likeExtension;

    /**
     * From the top-level money_status key; null when content is empty or parsing fails earlier.
     */
    public LmMoneyStatus moneyStatus;

    /**
     * 红包领取， 点赞状态
     */
    public LmLikeStatus likeStatus;

    /**
     * Empty or null content skips parsing, so all three fields stay null.
     */
    public RelayResponse(String content) {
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

            // Both like_active and like_more must be present, a stricter gate than the detail
            // query uses; with only one of the keys, likeExtension stays null. The whole top-level
            // object is handed to the factory.
            if (json.has("like_active") && json.has("like_more")) {
                likeExtension = LuckyMoneyOpenLikeExtension.fromJson(json, this);
            }

            // These two are read after the like extension, so if building it throws a
            // JSONException, both stay null.
            moneyStatus = LmMoneyStatus.parse(readInt(json, "money_status"));
            likeStatus = LmLikeStatus.parse(readInt(json, "like_status"));

        } catch (JSONException e) {
            LogUtil.lme(getTypeName(), "createResponse error", e);
        }

    }

    @Override
    public String toString() {
        return "LuckyMoneyRelayResponse{" +
                "likeExtension=" + likeExtension +
                ", moneyStatus=" + moneyStatus +
                ", likeStatus=" + likeStatus +
                "} " + super.toString();
    }

    @Override
    public String getTypeName() {
        return NAME;
    }

    @Override
    public String getErrorMsg() {
        // Returns the field as parsed from msg, with no fallback text.
        return errorMsg;
    }

    public LuckyMoneyOpenLikeExtension getLikeExtension() {
        return likeExtension;
    }

    public LmLikeStatus getLikeStatus() {
        return likeStatus;
    }

    public LmMoneyStatus getMoneyStatus() {
        return moneyStatus;
    }

}
