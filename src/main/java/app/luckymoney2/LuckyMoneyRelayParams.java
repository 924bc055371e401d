/*
 * Holds the source and target chat IDs and chat types for a lucky-money relay request as plain
 * mutable fields with getters, setters and a toString. Nothing is validated, so unset IDs stay 0
 * and unset types stay null.
 */
package app.luckymoney2;

import com.baidu.hi.luckymoney.channel.model.LmChatType;

/**
 * 抢红包转发接口参数保存类
 */
public class LuckyMoneyRelayParams {

    public long fromID;
    public long targetID;

    public LmChatType fromType;
    public LmChatType targetType;

    public long getFromID() {
        return fromID;
    }

    public LmChatType getFromType() {
        return fromType;
    }

    public long getTargetID() {
        return targetID;
    }

    public LmChatType getTargetType() {
        return targetType;
    }

    public void setFromID(long fromID) {
        this.fromID = fromID;
    }

    public void setFromType(LmChatType fromType) {
        this.fromType = fromType;
    }

    public void setTargetID(long targetID) {
        this.targetID = targetID;
    }

    public void setTargetType(LmChatType targetType) {
        this.targetType = targetType;
    }

    @Override
    public String toString() {
        return "LuckyMoneyRelayParams{" +
                "fromID=" + fromID +
                ", fromType=" + fromType +
                ", targetType=" + targetType +
                ", targetID=" + targetID +
                '}';
    }
}
