package newhome;

/** A local file to send to a chat. */
public class FileSendItem extends SendItem {
    private final String filePath;

    public FileSendItem(long chatId, int chatType, String filePath) {
        super(chatId, chatType);
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
