package appnotify;

/**
 * A notification a group app's web page asks the client to post: its text, and where a click
 * leads (url with data and args, in group gid, for app agentId).
 */
public class AppNotifyInfo {
    public String title;
    public String content;
    public String url;
    public String data;
    public String args;
    public long gid;
    public long agentId;
}
