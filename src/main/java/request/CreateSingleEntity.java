package request;

/**
 * The server's answer to creating a shared single call: request id, call token, display name,
 * organization, source tag and whether it is being recorded.
 */
public class CreateSingleEntity {
    public String requestId;
    public String callToken;
    public String displayName;
    public String organization;
    public String sourceTag;
    public boolean recording;

    public String getRequestId() {
        return requestId;
    }

    public String getCallToken() {
        return callToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOrganization() {
        return organization;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public boolean isRecording() {
        return recording;
    }
}
