/*
 * Parses the HTTP reply to a like request: the status code and message; the top-level money,
 * service type and sp number; an optional like extension; and a detail object holding the money
 * status, like status and the list of open items. Nested objects become model objects through
 * their own fromJson factories, which also receive this response. Fields not found in the reply
 * keep Java defaults or null, while the open item list is never null.
 */
package app.luckymoney.response2;

import android.text.TextUtils;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmLikeStatus;
import com.baidu.hi.luckymoney.channel.model.LmMoneyStatus;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import luckymoney.LuckyMoneyOpenDetail;
import luckymoney.LuckyMoneyOpenItem;
import luckymoney.LuckyMoneyOpenLikeExtension;

public class LuckyMoneyLikeResponse extends LuckyMoneyHttpBaseResponse {
    public static final String TYPE_NAME = "LuckyMoneyLikeResponse";

    public LuckyMoneyOpenDetail detail;
    public int money;
    public String serviceType;
    public String spNo;
    public LuckyMoneyOpenLikeExtension likeExtension;
    public LmMoneyStatus moneyStatus;
    /**
     * The list is final and created empty, so it is never null. parseResponse appends to it, so a
     * second call adds items after those of the first.
     */
    public final List<LuckyMoneyOpenItem> openItemList = new ArrayList<>();
    public boolean existMoreOpenItems;
    public LmLikeStatus likeStatus;

    public LuckyMoneyLikeResponse(String content) {
        if (!TextUtils.isEmpty(content)) {
            parseResponse(content);
        }
    }

    @Override
    public void parseResponse(final String content) {
        try {
            final JSONObject jsonObject = new JSONObject(content);
            final String statusStr = readString(jsonObject, STATUS_KEY);
            if (!TextUtils.isEmpty(statusStr)) {
                final JSONObject statusObj = new JSONObject(statusStr);
                int codeInt = readInt(statusObj, CODE_KEY);
                code = LmChannelCode.parse(codeInt);
                errorMsg = readString(statusObj, MSG_KEY);
            }

            money = readInt(jsonObject, LuckyMoneyHttpBaseResponse.MONEY_KEY);
            serviceType = readString(jsonObject, LuckyMoneyHttpBaseResponse.SERVICE_TYPE_KEY);
            spNo = readString(jsonObject, LuckyMoneyHttpBaseResponse.SP_NO_KEY);
            // The extension is built only when both like_active and like_more are present;
            // otherwise likeExtension stays null.
            if (jsonObject.has(LIKE_ACTIVE_KEY) && jsonObject.has(LIKE_MORE_KEY)) {
                likeExtension = LuckyMoneyOpenLikeExtension.fromJson(jsonObject, this);
            }

            // With no detail object, detail, moneyStatus and likeStatus stay null,
            // existMoreOpenItems stays false and the item list stays empty.
            final JSONObject detailObj = readJsonObject(jsonObject, DETAIL_KEY);
            if (detailObj != null) {
                detail = LuckyMoneyOpenDetail.fromJson(detailObj, this);
                // A missing money_status or like_status reads as 0 before being passed to parse.
                moneyStatus = LmMoneyStatus.parse(readInt(detailObj, MONEY_STATUS_KEY));
                existMoreOpenItems = readBoolean(detailObj, EXIST_MORE_ITEMS_KEY);
                likeStatus = LmLikeStatus.parse(readInt(detailObj, LIKE_STATUS_KEY));
                final JSONArray openItemsArray = readJsonArray(detailObj, OPEN_ITEMS_KEY);
                if (null != openItemsArray && openItemsArray.length() > 0) {
                    for (int i = 0; i < openItemsArray.length(); i++) {
                        // getJSONObject throws on an element that is not an object, which ends the
                        // whole parse in the catch; items added before that element remain in the
                        // list.
                        final JSONObject itemObject = openItemsArray.getJSONObject(i);
                        if (null != itemObject) {
                            final LuckyMoneyOpenItem item = LuckyMoneyOpenItem.fromJson(itemObject, this);
                            openItemList.add(item);
                        }
                    }
                }
            }


        } catch (JSONException e) {
            // Fields assigned before the exception are kept; only the reads after it are skipped.
            LogUtil.lme(getTypeName(), "createResponse error", e);
        }

    }

    @Override
    public String toString() {
        return "LuckyMoneyLikeResponse{"
                + "detail=" + detail
                + ", money=" + money
                + ", serviceType='" + serviceType + '\''
                + ", spNo='" + spNo + '\''
                + ", likeExtension=" + likeExtension
                + ", moneyStatus=" + moneyStatus
                + ", openItemList=" + openItemList
                + ", existMoreOpenItems=" + existMoreOpenItems
                + ", likeStatus=" + likeStatus
                + "} " + super.toString();
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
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
     * Returns the live list, not a copy, so changes made by the caller show in this response.
     */
    public List<LuckyMoneyOpenItem> getOpenItemList() {
        return openItemList;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSpNo() {
        return spNo;
    }

    public boolean isExistMoreOpenItems() {
        return existMoreOpenItems;
    }
}
