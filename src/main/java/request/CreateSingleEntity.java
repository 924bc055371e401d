package request;

/**
 * The answer to a shared-meeting join: the call token and name, the organization and source of the
 * meeting, whether it is recorded, and the request it answers.
 */
public class CreateSingleEntity {
    public final String requestId;
    public final String callToken;
    public final String displayName;
    public final String organization;
    public final String sourceTag;
    public final boolean recording;

    public CreateSingleEntity(String requestId, String callToken, String displayName, String organization,
                              String sourceTag, boolean recording) {
        this.requestId = requestId;
        this.callToken = callToken;
        this.displayName = displayName;
        this.organization = organization;
        this.sourceTag = sourceTag;
        this.recording = recording;
    }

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
