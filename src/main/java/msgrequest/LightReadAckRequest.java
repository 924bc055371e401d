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
    public final String body;
    public final List<Pair<String, String>> extraHeaders = new ArrayList<>();

    public LightReadAckRequest(String appInfo, String roomId, long time, long baseMsgId, String body) {
        this.appInfo = appInfo;
        this.roomId = roomId;
        this.time = time;
        this.baseMsgId = baseMsgId;
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
