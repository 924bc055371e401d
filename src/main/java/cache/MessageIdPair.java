package cache;

/**
 * The two ids of an outgoing message's packet header: the base message id and the message id
 * (MessageLogic.createPacketHeader fills them; MessageChat copies them into base_msg_id / msg_id).
 */
public class MessageIdPair {
    private long baseMessageId;
    private long messageId;

    public long getBaseMessageId() {
        return baseMessageId;
    }

    public void setBaseMessageId(long baseMessageId) {
        this.baseMessageId = baseMessageId;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }
}
