/*
 * Shared base for lucky-money notification responses. It copies the XML payload out of a wrapped
 * response and reads the base message id header. It also defines the element and attribute names
 * that subclasses use both when parsing and when building XML.
 */
package app.luckymoney.response;

import app.response.BaseResponse2;

public abstract class LuckyMoneyBaseResponse extends BaseResponse2 {
    public static final String LUCKY_MONEY_TAG = "luckymoney";

    public static final String CODE_KEY = "code";
    public static final String ID_KEY = "id";
    public static final String CHAT_ID_KEY = "chat_id";
    public static final String CHAT_TYPE_KEY = "chat_type";
    public static final String OPENER_KEY = "opener";
    public static final String OPENER_NAME_KEY = "opener_name";
    public static final String SENDER_KEY = "sender";
    public static final String SENDER_NAME_KEY = "sender_name";
    public static final String TOTAL_COUNT_KEY = "total_count";
    public static final String REMAIN_COUNT_KEY = "remain_count";
    public static final String TOTAL_MONEY_KEY = "total_money";
    public static final String TYPE_KEY = "type";
    public static final String BASE_MSG_ID_KEY = "s_basemsgid";

    public final long baseMsgId;

    public LuckyMoneyBaseResponse(BaseResponse2 response) {
        super(response);
        // Subclass constructors test this field for null right after super returns, so it must be
        // set here before they run.
        xml = response.getXml();
        baseMsgId = response.getHeaderLong(BASE_MSG_ID_KEY);
    }

    public long getBaseMsgId() {
        return baseMsgId;
    }
}
