package request;

/**
 * A query about a call sent to the call service: which call, asked by which user, with what content.
 */
public class CallQueryRequest {
    public long callId;
    public long userId;
    public String content;

    public long getCallId() {
        return callId;
    }

    public long getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }
}
