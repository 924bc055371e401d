package app.interactivity.content;

/**
 * A card message whose personal contents are asked for: its two message ids and its card id.
 */
public class ChatMsgRef {
    public final long baseMsgId;
    public final long msgId2;
    public final String cardId;

    public ChatMsgRef(long baseMsgId, long msgId2, String cardId) {
        this.baseMsgId = baseMsgId;
        this.msgId2 = msgId2;
        this.cardId = cardId;
    }

    public long getBaseMsgId() {
        return baseMsgId;
    }

    public long getMsgId2() {
        return msgId2;
    }

    public String getCardId() {
        return cardId;
    }
}
