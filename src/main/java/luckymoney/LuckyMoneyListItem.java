/*
 * Holds one entry of a lucky-money list in public fields that are filled from a JSON object.
 * fromJson reads each key through the typed readers of the supplied response object. It turns the
 * chat, status and packet type codes into enum values with their parse methods. toString renders
 * all twelve fields as text.
 */
package luckymoney;

import com.baidu.hi.luckymoney.channel.model.LmChatType;
import com.baidu.hi.luckymoney.channel.model.LmMoneyStatus;
import com.baidu.hi.luckymoney.channel.model.LmPacketType;

import app.luckymoney.response2.LuckyMoneyHttpBaseResponse;

import org.json.JSONObject;

public class LuckyMoneyListItem {

    public String moneyId;
    public long senderUid;
    public String senderName;
    public int money;
    public long optTime;
    public boolean best;
    public LmChatType chatType;
    public long chatId;
    public LmMoneyStatus moneyStatus;
    public LmPacketType packetType;
    public LmChatType fromType;
    /**
     * fromType and fromId come from the from_type and from_id keys and are kept apart from
     * chatType and chatId.
     */
    public long fromId;

    /**
     * The response object decides what each reader returns when a key is missing. The JSON key for
     * optTime is "op_time", and chat_type and from_type both go through LmChatType.parse.
     */
    public static LuckyMoneyListItem fromJson(JSONObject msgJson,
                                              LuckyMoneyHttpBaseResponse response) {
        LuckyMoneyListItem item = new LuckyMoneyListItem();
        item.moneyId = response.readString(msgJson, "money_id");
        item.senderUid = response.readLong(msgJson, "sender_uid");
        item.senderName = response.readString(msgJson, "sender_name");
        item.money = response.readInt(msgJson, "money");
        item.optTime = response.readLong(msgJson, "op_time");
        item.best = response.readBoolean(msgJson, "best");
        item.chatId = response.readLong(msgJson, "chat_id");
        item.chatType = LmChatType.parse(response.readInt(msgJson, "chat_type"));
        item.moneyStatus = LmMoneyStatus.parse(response.readInt(msgJson, "money_status"));
        item.packetType = LmPacketType.parse(response.readInt(msgJson, "packet_type"));
        item.fromType = LmChatType.parse(response.readInt(msgJson, "from_type"));
        item.fromId = response.readLong(msgJson, "from_id");

        return item;
    }

    @Override
    public String toString() {
        // Some labels differ from the field names. moneyId prints as moneyID, senderUid as
        // senderUID, chatId as chatID and fromId as fromID, and senderName appears under the label
        // senderLID.
        return "LuckyMoneyListItem{" +
                "best=" + best +
                ", moneyID='" + moneyId + '\'' +
                ", senderUID=" + senderUid +
                ", senderLID='" + senderName + '\'' +
                ", money=" + money +
                ", optTime=" + optTime +
                ", chatType=" + chatType +
                ", chatID=" + chatId +
                ", moneyStatus=" + moneyStatus +
                ", packetType=" + packetType +
                ", fromType=" + fromType +
                ", fromID=" + fromId +
                '}';
    }
}
