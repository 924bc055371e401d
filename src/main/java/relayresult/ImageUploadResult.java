package relayresult;

import com.baidu.hi.entity.ChatInformation;

/**
 * The message whose image the relay took, as the upload answered it.
 */
public class ImageUploadResult {

    public final ChatInformation chatInfo;

    public ImageUploadResult(ChatInformation chatInfo) {
        this.chatInfo = chatInfo;
    }

    public ChatInformation getChatInfo() {
        return chatInfo;
    }
}
