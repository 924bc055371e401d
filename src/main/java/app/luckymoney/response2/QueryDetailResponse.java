/*
 * Parses the detail query reply into public fields: the status block, the personal amount from
 * money, and an optional like extension. From the optional detail object it also takes the detail
 * model, money status, more-items flag, like status and open-item list. It follows the same flow
 * as the open reply, with like data added. Parsing happens in the constructor, every nested
 * factory gets this response as context, and the getters return what parsing stored.
 */
package app.luckymoney.response2;

import android.text.TextUtils;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmLikeStatus;
import com.baidu.hi.luckymoney.channel.model.LmMoneyStatus;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import luckymoney.LuckyMoneyOpenDetail;
import luckymoney.LuckyMoneyOpenItem;
import luckymoney.LuckyMoneyOpenLikeExtension;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * queryDetail请求业务返回response
 *
 */
public class QueryDetailResponse extends LuckyMoneyHttpBaseResponse {

    public static final String NAME = "LuckyMoneyQueryDetailResponse";

    /**
     * 个人领取的红包金额
     */
    public int money;

    /**
     * 是否有更多记录
     */
    public boolean existMoreItems;

    /**
     * 红包领取， 点赞状态
     */
    public LmLikeStatus likeStatus;

    /**
     * 当前红包的点赞信息
     */
    public LuckyMoneyOpenLikeExtension likeExtension;

    /**
     * From money_status inside detail; null whenever detail is missing.
     */
    public LmMoneyStatus moneyStatus;

    /**
     * 红包详情
     */
    public LuckyMoneyOpenDetail detail;

    /**
     * 详情数据列表
     */
    public final List<LuckyMoneyOpenItem> openItems = new ArrayList<>();

    /**
     * Field initializers, including openItems, run before this body, so parseResponse can append
     * to the list. Empty or null content leaves every field at its default.
     */
    public QueryDetailResponse(String content) {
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

            money = readInt(json, "money");
            // The like extension is built from the whole top-level object, not a nested one, and
            // only the presence of like_active gates it; without that key likeExtension stays
            // null.
            if (json.has("like_active")) {
                likeExtension = LuckyMoneyOpenLikeExtension.fromJson(json, this);
            }

            JSONObject detailJson = readJsonObject(json, "detail");
            if (detailJson != null) {
                detail = LuckyMoneyOpenDetail.fromJson(detailJson, this);
                moneyStatus = LmMoneyStatus.parse(readInt(detailJson, "money_status"));
                existMoreItems = readBoolean(detailJson, "exist_more_items");
                // likeStatus is read only from detail, so a reply that has like data but no detail
                // still leaves it null.
                likeStatus = LmLikeStatus.parse(readInt(detailJson, "like_status"));

                JSONArray openItemListJson = readJsonArray(detailJson, "open_items");
                // Each object element becomes one LuckyMoneyOpenItem in array order. If an element
                // is not an object, getJSONObject throws and the loop stops; items already added
                // remain, for example two of five.
                if (openItemListJson != null && openItemListJson.length() > 0) {
                    for (int i = 0; i < openItemListJson.length(); i++) {
                        JSONObject openItemJson = openItemListJson.getJSONObject(i);
                        if (openItemJson != null) {
                            LuckyMoneyOpenItem item = LuckyMoneyOpenItem.fromJson(openItemJson, this);
                            openItems.add(item);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // Only logged: the caller gets a partly filled response with no signal apart from the
            // log.
            LogUtil.lme(getTypeName(), "createResponse error", e);
        }

    }

    @Override
    public String toString() {
        return "LuckyMoneyQueryDetailResponse{" +
                "detail=" + detail +
                ", money=" + money +
                ", moneyStatus=" + moneyStatus +
                ", likeExtension=" + likeExtension +
                ", existMoreOpenItems=" + existMoreItems +
                ", likeStatus=" + likeStatus +
                ", openItemList=" + openItems +
                "} " + super.toString();
    }

    @Override
    public String getTypeName() {
        return NAME;
    }

    public LuckyMoneyOpenDetail getDetail() {
        return detail;
    }

    public LuckyMoneyOpenLikeExtension getLikeExtension() {
        return likeExtension;
    }

    public LmLikeStatus getLikeStatus() {
        return likeStatus;
    }

    public int getMoney() {
        return money;
    }

    public LmMoneyStatus getMoneyStatus() {
        return moneyStatus;
    }

    /**
     * The list itself is returned, so edits made by a caller change this response.
     */
    public List<LuckyMoneyOpenItem> getOpenItems() {
        return openItems;
    }

    public boolean isExistMoreItems() {
        return existMoreItems;
    }
}
