package request;

/**
 * A query for a call's information: the call, the user asking and the query text.
 */
public class CallQueryRequest {
    public final String callId;
    public final String userId;
    public final String content;

    public CallQueryRequest(String callId, String userId, String content) {
        this.callId = callId;
        this.userId = userId;
        this.content = content;
    }

    public String getCallId() {
        return callId;
    }

    public String getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }
}
