package msgrequest;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * One light-app message request: the app it belongs to, the room, time and base message id sent
 * as headers, extra headers in order, and the body sent as is.
 */
public class LightReadAckRequest {
    public final String appInfo;
    public final String roomId;
    public final long time;
    public final long baseMsgId;
    public String body;
    public String content;
    public final List<Pair<String, String>> extraHeaders = new ArrayList<>();

    public LightReadAckRequest(String appInfo, String roomId, long time, long baseMsgId, String body) {
        this.appInfo = appInfo;
        this.roomId = roomId;
        this.time = time;
        this.baseMsgId = baseMsgId;
        this.body = body;
    }

    /** A new message to the room, sent now: the body is made by build() from the content. */
    public LightReadAckRequest(String appInfo, String roomId) {
        this(appInfo, roomId, System.currentTimeMillis(), 0, null);
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** A message that is one emoticon tag such as "[smile]" is an expression, anything else text. */
    public boolean isExpression() {
        return content != null && content.matches("\\[[^\\[\\]]+\\]");
    }

    public boolean isText() {
        return content != null && !content.isEmpty() && !isExpression();
    }

    public void build() {
        body = content == null ? "" : content;
    }

    public String getBody() {
        return body;
    }
}
