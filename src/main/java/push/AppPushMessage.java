package push;

import com.baidu.hi.parser.UrlItem;

import java.util.List;

/**
 * An app message pushed to the client (app_msg): the app and chat it belongs to, its reminder,
 * its data and the extension points it notifies.
 */
public class AppPushMessage {
    public long msgId;
    public int type;
    public long appId;
    public long gid;
    public int chatType;
    public int appReadCtrl;
    public long lastUpdate;
    public String data;
    public ProviderInfo provider;
    public PushRemind remind;
    public List<ExtNotifyInfo> extNotifies;

    /**
     * The app that provides the message.
     */
    public static class ProviderInfo {
        public String appId;
    }

    /**
     * The reminder shown for the message, with its selector links and info flow API.
     */
    public static class PushRemind {
        public String title;
        public String content;
        public UrlItem selector;
        public String infoflowApi;
    }

    /**
     * An extension point to notify, and the state its menu should take.
     */
    public static class ExtNotifyInfo {
        public String extPoint;
        public String extId;
        public String method;
        public MenuStatus menuStatus;

        public static class MenuStatus {
            public boolean enabled;
            public String menuEffect;
            public String menuDesc;
        }
    }
}
