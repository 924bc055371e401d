package newhome;

/** A text to send to a chat. */
public class TextSendItem extends SendItem {
    private final String text;

    public TextSendItem(long chatId, int chatType, String text) {
        super(chatId, chatType);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
