/*
 * Models a payment notification for a lucky-money packet. It holds a channel code, the packet id,
 * the chat target, an amount, an XML string and a timestamp. Unlike the list and detail classes,
 * chatType is a raw int here. parse hands all decoding of the raw string to
 * LuckyMoneyPayNotifyResponse.parsePayNotify, and this class only stores the values behind getters
 * and setters.
 */
package luckymoney;

import com.baidu.hi.luckymoney.channel.LmChannelCode;

import app.luckymoney.response.LuckyMoneyPayNotifyResponse;

public class LuckyMoneyPayNotify {

    public LmChannelCode code;
    /**
     * 红包唯一标识
     */
    public String moneyId;
    /**
     * 发送目的载体ID
     */
    public long chatId;

    /**
     * 发送目的载体类型
     */
    public int chatType;

    public int amount;

    public String xml;

    public long timestamp;

    /**
     * Returns whatever parsePayNotify produces for the string, so empty or malformed input is
     * handled entirely by that method.
     */
    public static LuckyMoneyPayNotify parse(String response) {
        return LuckyMoneyPayNotifyResponse.parsePayNotify(response);
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public LmChannelCode getCode() {
        return code;
    }

    public String getMoneyId() {
        return moneyId;
    }

    public int getAmount() {
        return amount;
    }

    public String getXml() {
        return xml;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setCode(LmChannelCode code) {
        this.code = code;
    }

    public void setMoneyId(String moneyId) {
        this.moneyId = moneyId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // amount and timestamp are not included in this text form.
        return "LuckyMoneyPayNotify " +
                "[code=" + code +
                ", moneyID=" + moneyId +
                ", chatID=" + chatId +
                ", chatType=" + chatType +
                ", xml=" + xml +
                "]";
    }
}
