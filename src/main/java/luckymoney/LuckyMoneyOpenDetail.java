/*
 * Holds the details of one lucky-money packet, parsed from a JSON object through the typed readers
 * of the given response. fromJson fills the numeric, id and time fields first. It then uses the
 * packet type it has just parsed to choose which JSON key supplies moneyMsg, so packetType must be
 * read before that choice. toString lists every field as text.
 */
package luckymoney;

import com.baidu.hi.luckymoney.channel.model.LmChatType;
import com.baidu.hi.luckymoney.channel.model.LmPacketType;

import app.luckymoney.response2.LuckyMoneyHttpBaseResponse;

import org.json.JSONObject;

public class LuckyMoneyOpenDetail {

    public String moneyId;

    /**
     * Holds like_token for LIKE packets and msg for every other packet type.
     */
    public String moneyMsg;

    public long senderUid;

    public String senderLid;

    public String senderHeader;

    public int totalCount;

    public int remainCount;

    public int totalMoney;

    public int remainMoney;

    /**
     * Filled from the to_id key, while chatType comes from to_type; the JSON uses "to" where the
     * field names use "chat".
     */
    public long chatId;

    public LmChatType chatType;

    public LmPacketType packetType;

    public long createTime;

    /**
     * liveTime, createTime and expireTime are stored as the raw longs from the JSON, with no unit
     * conversion.
     */
    public long liveTime;

    public long expireTime;

    public static LuckyMoneyOpenDetail fromJson(JSONObject jsonObj,
                                                LuckyMoneyHttpBaseResponse response) {
        LuckyMoneyOpenDetail detail = new LuckyMoneyOpenDetail();
        detail.moneyId = response.readString(jsonObj, "money_id");
        detail.senderUid = response.readLong(jsonObj, "sender_uid");
        // The sender_name key fills senderLid.
        detail.senderLid = response.readString(jsonObj, "sender_name");
        detail.senderHeader = response.readString(jsonObj, "sender_header");
        detail.totalCount = response.readInt(jsonObj, "total_count");
        detail.remainCount = response.readInt(jsonObj, "remain_count");
        detail.totalMoney = response.readInt(jsonObj, "total_money");
        detail.remainMoney = response.readInt(jsonObj, "remain_money");
        detail.chatId = response.readLong(jsonObj, "to_id");
        detail.chatType = LmChatType.parse(response.readInt(jsonObj, "to_type"));
        detail.packetType = LmPacketType.parse(response.readInt(jsonObj, "packet_type"));
        detail.createTime = response.readLong(jsonObj, "create_time");
        detail.liveTime = response.readLong(jsonObj, "live_time");
        detail.expireTime = response.readLong(jsonObj, "expire_time");

        // packetType must not be null, because switching on a null enum value throws
        // NullPointerException. For example, a LIKE packet whose like_token is "abc" gets moneyMsg
        // "abc", and any msg key is ignored.
        switch (detail.packetType) {
            case LIKE:
                detail.moneyMsg = response.readString(jsonObj, "like_token");
                break;
            default:
                detail.moneyMsg = response.readString(jsonObj, "msg");
                break;
        }

        return detail;
    }

    @Override
    public String toString() {
        return "LuckyMoneyOpenDetail{" +
                "chatID=" + chatId +
                ", moneyID='" + moneyId + '\'' +
                ", moneyMsg='" + moneyMsg + '\'' +
                ", senderUID=" + senderUid +
                ", senderLID='" + senderLid + '\'' +
                ", senderHeader='" + senderHeader + '\'' +
                ", totalCount=" + totalCount +
                ", remainCount=" + remainCount +
                ", totalMoney=" + totalMoney +
                ", remainMoney=" + remainMoney +
                ", chatType=" + chatType +
                ", packetType=" + packetType +
                ", createTime=" + createTime +
                ", liveTime=" + liveTime +
                ", expireTime=" + expireTime +
                '}';
    }
}
