package app.voice.request;

import com.baidu.hi.voice.entities.Call;

/**
 * A VoIP call to place: its type, the caller and callee ids and the text sent with the invitation.
 */
public class CallEvent {
    public final Call.CallType callType;
    public final long fromId;
    public final long toId;
    public final String content;

    public CallEvent(Call.CallType callType, long fromId, long toId, String content) {
        this.callType = callType;
        this.fromId = fromId;
        this.toId = toId;
        this.content = content;
    }

    public Call.CallType getCallType() {
        return callType;
    }

    public long getFromId() {
        return fromId;
    }

    public long getToId() {
        return toId;
    }

    public String getContent() {
        return content;
    }
}
