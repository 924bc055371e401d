package app.relay;

import com.baidu.hi.entity.ChatInformation;

/**
 * The answer of a relayed image upload: the chat message it was sent as.
 */
public class ImageUploadResult {
    private final ChatInformation chatInfo;

    public ImageUploadResult(ChatInformation chatInfo) {
        this.chatInfo = chatInfo;
    }

    public ChatInformation getChatInfo() {
        return chatInfo;
    }

    @Override
    public String toString() {
        return "ImageUploadResult{chatInfo=" + chatInfo + '}';
    }
}
