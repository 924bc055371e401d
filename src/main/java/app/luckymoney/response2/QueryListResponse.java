/*
 * Parses the list query reply. The status block sets code and errorMsg, and three top-level
 * counters are read. Each object in the top-level items array becomes a LuckyMoneyListItem built
 * with this response as context. Parsing runs once in the constructor, and its result is exposed
 * through the public fields and getters.
 */
package app.luckymoney.response2;

import android.text.TextUtils;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import luckymoney.LuckyMoneyListItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * queryList请求业务返回response
 *
 */
public class QueryListResponse extends LuckyMoneyHttpBaseResponse {

    public static final String NAME = "LuckyMoneyQueryListResponse";

    /**
     * 红包总个数
     */
    public int totalCount;

    /**
     * Read from best_count; 0 when content is empty or parsing stops earlier.
     */
    public int bestCount;

    /**
     * 红包总体额
     */
    public int totalMoney;

    /**
     * 统计列表
     */
    public final List<LuckyMoneyListItem> items = new ArrayList<>();

    /**
     * Empty or null content skips parsing, leaving the counters at 0 and items empty; the items
     * initializer has already run, so the list is never null.
     */
    public QueryListResponse(String content) {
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

            // The three counters are read before the array, so a bad element in items still leaves
            // them set.
            totalCount = readInt(json, "total_count");
            bestCount = readInt(json, "best_count");
            totalMoney = readInt(json, "total_money");

            JSONArray listJson = readJsonArray(json, "items");
            // Elements are appended in array order. A non-object element throws and ends the loop,
            // so with four elements where the third is bad, only the first two are kept.
            if (listJson != null && listJson.length() > 0) {
                for (int i = 0; i < listJson.length(); i++) {
                    JSONObject itemJson = listJson.getJSONObject(i);
                    if (itemJson != null) {
                        LuckyMoneyListItem item = LuckyMoneyListItem.fromJson(itemJson, this);
                        items.add(item);
                    }
                }
            }

        } catch (JSONException e) {
            LogUtil.lme(getTypeName(), "createResponse error", e);
        }
    }

    @Override
    public String toString() {
        return "LuckyMoneyQueryListResponse{" +
                "bestCount=" + bestCount +
                ", totalCount=" + totalCount +
                ", totalMoney=" + totalMoney +
                ", itemList=" + items +
                "} " + super.toString();
    }

    @Override
    public String getTypeName() {
        return NAME;
    }

    public int getBestCount() {
        return bestCount;
    }

    public List<LuckyMoneyListItem> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalMoney() {
        return totalMoney;
    }
}
