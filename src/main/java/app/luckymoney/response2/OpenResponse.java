/*
 * Turns the JSON body of an open call into public fields. The status block sets the inherited code
 * and errorMsg. Top-level keys give the amount, in-process flag, service type and sp number. The
 * optional detail object gives the detail model, money status, more-items flag and the list of
 * open items. The constructor runs parseResponse at once, so the getters only hand back what
 * parsing stored, and each nested model factory receives this response as its second argument.
 */
package app.luckymoney.response2;

import android.text.TextUtils;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmMoneyStatus;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import luckymoney.LuckyMoneyOpenDetail;
import luckymoney.LuckyMoneyOpenItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * open请求业务返回response
 *
 */
public class OpenResponse extends LuckyMoneyHttpBaseResponse {

    public static final String NAME = "LuckyMoneyOpenResponse";

    /**
     * Read from the top-level money key; stays 0 when content is empty or parsing fails before
     * this step.
     */
    public int money;

    /**
     * 当前用户是否拆过
     */
    public boolean inProcess;

    /**
     * 用户登陆渠道类型
     */
    public String serviceType;

    /**
     * 用户登陆标识
     */
    public String spNo;

    /**
     * 红包详情
     */
    public LuckyMoneyOpenDetail detail;

    /**
     * Taken from money_status inside detail, not from the top level, so it stays null when detail
     * is absent.
     */
    public LmMoneyStatus moneyStatus;

    /**
     * 是否有更多记录
     */
    public boolean existMoreItems;

    /**
     * 详情数据列表
     */
    public final List<LuckyMoneyOpenItem> openItems = new ArrayList<>();


    /**
     * Field initializers such as openItems run before this body, so the list exists when
     * parseResponse adds to it. Empty or null content skips parsing and leaves every field at its
     * default: 0, false, null and an empty list.
     */
    public OpenResponse(String content) {
        if (!TextUtils.isEmpty(content)) {
            parseResponse(content);
        }
    }

    @Override
    public void parseResponse(String content) {
        try {
            JSONObject json = new JSONObject(content);

            // status is read as text and parsed again into its own object; when it is missing or
            // empty, code and errorMsg keep whatever the base class set.
            String statusJsonStr = readString(json, "status");
            if (!TextUtils.isEmpty(statusJsonStr)) {
                JSONObject statusJson = new JSONObject(statusJsonStr);
                code = LmChannelCode.parse(readInt(statusJson, "code"));
                errorMsg = readString(statusJson, "msg");
            }

            money = readInt(json, "money");
            inProcess = readBoolean(json, "in_process");
            serviceType = readString(json, "service_type");
            spNo = readString(json, "sp_no");

            JSONObject detailJson = readJsonObject(json, "detail");
            if (detailJson != null) {
                detail = LuckyMoneyOpenDetail.fromJson(detailJson, this);
                moneyStatus = LmMoneyStatus.parse(readInt(detailJson, "money_status"));
                existMoreItems = readBoolean(detailJson, "exist_more_items");

                JSONArray openItemListJson = readJsonArray(detailJson, "open_items");
                // A JSONException here, such as an element that is not an object, ends parsing:
                // with three items whose second is a string, openItems keeps only the first and
                // the failure is only logged.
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
            // Failures are swallowed after logging under getTypeName, so callers get partly filled
            // fields rather than an exception.
            LogUtil.lme(getTypeName(), "createResponse error", e);
        }
    }

    @Override
    public String toString() {
        return "LuckyMoneyOpenResponse{" +
                "detail=" + detail +
                ", money=" + money +
                ", inProcess=" + inProcess +
                ", serviceType='" + serviceType + '\'' +
                ", spNo='" + spNo + '\'' +
                ", moneyStatus=" + moneyStatus +
                ", existMoreOpenItems=" + existMoreItems +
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

    /**
     * Returns the list field itself, so changes made by a caller show up in this response.
     */
    public List<LuckyMoneyOpenItem> getOpenItems() {
        return openItems;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSpNo() {
        return spNo;
    }

    public boolean isExistMoreItems() {
        return existMoreItems;
    }

    public boolean isInProcess() {
        return inProcess;
    }
}
