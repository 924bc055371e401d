package newhome;

import com.alibaba.fastjson.JSONObject;

/** A favorite to send to a chat; content is the favorite as the chat sends it. */
public class FavoriteSendItem extends SendItem {
    private final JSONObject content;

    public FavoriteSendItem(long chatId, int chatType, JSONObject content) {
        super(chatId, chatType);
        this.content = content;
    }

    public JSONObject getContent() {
        return content;
    }
}
