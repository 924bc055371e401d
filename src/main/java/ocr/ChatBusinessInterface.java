package ocr;

import com.alibaba.fastjson.JSONObject;

/**
 * The chat context of the image reader page: which chat the image came from and where it is.
 * The page asks for it through getImageInfo when it starts OCR.
 */
public class ChatBusinessInterface {

    public final int chatType;
    public final long chatId;
    public final String md5;
    public final String source;
    public final String path;
    public final String text;
    public final String origin;
    public final String env;

    public ChatBusinessInterface(int chatType, long chatId, String md5, String source, String path,
                                 String text, String origin, String env) {
        this.chatType = chatType;
        this.chatId = chatId;
        this.md5 = md5;
        this.source = source;
        this.path = path;
        this.text = text;
        this.origin = origin;
        this.env = env;
    }

    public String getOcrInitConfig() {
        JSONObject config = new JSONObject();
        config.put("chatType", chatType);
        config.put("chatId", chatId);
        config.put("md5", md5);
        config.put("source", source);
        config.put("path", path);
        config.put("text", text);
        config.put("origin", origin);
        config.put("env", env);
        return config.toJSONString();
    }
}
