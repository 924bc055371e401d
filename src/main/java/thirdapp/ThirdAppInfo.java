package thirdapp;

/**
 * The third-party app a verification was asked for: its app (agent) id, the page to open and its
 * title. Kept until the verification succeeds, then opened.
 */
public class ThirdAppInfo {

    private final long agentId;
    private final String url;
    private final String title;

    public ThirdAppInfo(long agentId, String url, String title) {
        this.agentId = agentId;
        this.url = url;
        this.title = title;
    }

    public long getAgentId() {
        return agentId;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
