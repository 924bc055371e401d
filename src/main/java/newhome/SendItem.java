package newhome;

/**
 * One thing to send to one chat (chatId of chatType), as the Flutter chat sends it
 * (FlutterForwardLogic.generateSendMsgsParam groups the items by chat).
 */
public abstract class SendItem {
    private final long chatId;
    private final int chatType;

    protected SendItem(long chatId, int chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }
}
