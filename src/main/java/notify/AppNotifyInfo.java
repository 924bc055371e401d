package notify;

/**
 * A notification a group app or web app asks to show: title and text, and what a tap opens (url
 * with its data and args) for which group and app agent.
 */
public class AppNotifyInfo {
    public String title;
    public String content;
    public String url;
    public String data;
    public String args;
    public long gid;
    public long agentId;

    @Override
    public String toString() {
        return "AppNotifyInfo{title='" + title + "', url='" + url + "', gid=" + gid + ", agentId=" + agentId + '}';
    }
}
