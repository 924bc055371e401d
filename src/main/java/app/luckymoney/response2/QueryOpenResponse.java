/*
 * Parses the query-open reply. After the status block sets code and errorMsg, it reads the amount,
 * in-process flag and open status from the top level. When detail is present, it also reads the
 * detail model, money status and open items. Unlike the open reply it has an open status, but no
 * service type, sp number or more-items flag. Parsing runs once in the constructor, and nested
 * models receive this response as context.
 */
package app.luckymoney.response2;

import android.text.TextUtils;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmMoneyStatus;
import com.baidu.hi.luckymoney.channel.model.LmOpenStatus;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import luckymoney.LuckyMoneyOpenDetail;
import luckymoney.LuckyMoneyOpenItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * queryOpen请求业务返回response
 *
 */
public class QueryOpenResponse extends LuckyMoneyHttpBaseResponse {

    public static final String NAME = "LuckyMoneyQueryOpenResponse";

    /**
     * From the top-level money key; 0 if content is empty or parsing stops before it.
     */
    public int money;

    /**
     * 当前用户是否拆过
     */
    public boolean inProcess;

    /**
     * 当前用户的拆红包状态
     */
    public LmOpenStatus openStatus;

    /**
     * 红包详情
     */
    public LuckyMoneyOpenDetail detail;

    /**
     * From money_status inside detail, so null when detail is missing.
     */
    public LmMoneyStatus moneyStatus;

    /**
     * 详情数据列表
     */
    public final List<LuckyMoneyOpenItem> openItems = new ArrayList<>();


    /**
     * openItems is initialized before this body runs, so parseResponse can add to it; empty or
     * null content leaves all fields at their defaults.
     */
    public QueryOpenResponse(String content) {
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
            inProcess = readBoolean(json, "in_process");
            // Top-level open_status passed through LmOpenStatus.parse; it is read before detail,
            // so it is kept even if detail parsing throws later.
            openStatus = LmOpenStatus.parse(readInt(json, "open_status"));

            JSONObject detailJson = readJsonObject(json, "detail");
            if (detailJson != null) {
                detail = LuckyMoneyOpenDetail.fromJson(detailJson, this);
                moneyStatus = LmMoneyStatus.parse(readInt(detailJson, "money_status"));

                JSONArray openItemListJson = readJsonArray(detailJson, "open_items");
                // A non-object element throws and stops the loop; items already added, such as the
                // first of three, stay in the list.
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
            // The exception is only logged; callers see whatever fields were set before it.
            LogUtil.lme(getTypeName(), "createResponse error", e);
        }
    }

    @Override
    public String toString() {
        return "LuckyMoneyQueryOpenResponse{" +
                "detail=" + detail +
                ", money=" + money +
                ", inProcess=" + inProcess +
                ", openStatus=" + openStatus +
                ", moneyStatus=" + moneyStatus +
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

    public int getMoney() {
        return money;
    }

    public LmMoneyStatus getMoneyStatus() {
        return moneyStatus;
    }

    public List<LuckyMoneyOpenItem> getOpenItems() {
        return openItems;
    }

    public LmOpenStatus getOpenStatus() {
        return openStatus;
    }

    public boolean isInProcess() {
        return inProcess;
    }
}
