package labelmodel;

/**
 * One message asked for by id: its chat id and type and its server base message id.
 */
public class LabelMsgId {
    public long chatId;
    public int chatType;
    public long sBaseMsgId;

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public long getSBaseMsgId() {
        return sBaseMsgId;
    }

    public void setSBaseMsgId(long sBaseMsgId) {
        this.sBaseMsgId = sBaseMsgId;
    }

    @Override
    public String toString() {
        return "LabelMsgId [chatId=" + chatId + ", chatType=" + chatType + ", sBaseMsgId=" + sBaseMsgId + "]";
    }
}
