/*
 * Holds the parameters of a lucky-money like request: the source chat ID, its chat type and a like
 * token, with plain getters, setters and a toString for logging.
 */
package app.luckymoney2;

import com.baidu.hi.luckymoney.channel.model.LmChatType;

/**
 * 抢红包点赞接口参数保存类
 */
public class LuckyMoneyLikeParams {

    public long fromID;
    public LmChatType fromType;
    public String likeToken;

    public long getFromID() {
        return fromID;
    }

    public LmChatType getFromType() {
        return fromType;
    }

    public String getLikeToken() {
        return likeToken;
    }

    public void setFromID(long fromID) {
        this.fromID = fromID;
    }

    public void setFromType(LmChatType fromType) {
        this.fromType = fromType;
    }

    public void setLikeToken(String likeToken) {
        this.likeToken = likeToken;
    }

    @Override
    public String toString() {
        return "LuckyMoneyLikeParams{" +
                "fromID=" + fromID +
                ", fromType=" + fromType +
                ", likeToken='" + likeToken + '\'' +
                '}';
    }
}
