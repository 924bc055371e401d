/*
 * Holds the fixed default addresses as public static final Strings, one per service, each written
 * as scheme plus host, one of them with a port, and none with a trailing slash. ServerUrls passes
 * these constants as the first argument to its DebugSetConfig lookups, together with its own
 * paths, which either begin with a slash or are empty. schemePrefix is the odd one out: it is not
 * an address but the scheme text that ServerUrls cuts off the front of poiHost.
 */
package app.dns;

/**
 * 定义一些默认的host
 */
public class HostConstants {
    public final static String shareHost = "https://share.messenger.example";
    public final static String ecloudHost = "https://cloud.workspace.example";
    public final static String knowledgeHost = "https://knowledge.workspace.example";
    public final static String kuHost = "https://docs.intranet.example";
    public final static String xppHost = "https://pages.messenger.example";
    public final static String beepHost = "https://beep.messenger.example";
    public final static String emailHost = "https://mail.portal.example";
    public final static String fileListHost = "https://fileList.account.portal.example";
    public final static String userIdentHost = "https://userident.portal.example";
    public final static String infoflowHost = "https://workspace.example";
    public final static String mHost = "https://m.portal.example";
    public final static String androidHost = "https://android.messenger.example";
    public final static String fshareHost = "https://fshare.messenger.example";
    public final static String wappassHost = "https://passport.portal.example";
    public final static String st0Host = "https://st0.messenger.example";
    /**
     * The only entry with an explicit port (8080); ServerUrls uses it just for feDebugUrl, under
     * the path /fe-dev-tools/.
     */
    public final static String cp01DebugHost = "https://test01.dev.example:8080";
    /**
     * Its length, 8 characters, is how much ServerUrls strips from the front of poiHost, so it has
     * to match the scheme the hosts here start with; changing one without the other yields a wrong
     * penetrationHost.
     */
    public final static String schemePrefix = "https://";
    public final static String wikiHost = "https://wiki.portal.example";
    public final static String workHost = "https://work.workspace.example";
    public final static String shortHost = "https://s.messenger.example";
    public final static String noteHost = "https://note.messenger.example";
    public final static String bosHost = "https://storage.messenger.example";
    public final static String idHost = "https://id.portal.example";
    public final static String fileHost = "https://file.messenger.example";
    public final static String corpass2Host = "https://account2.messenger.example";
    public final static String corpassHost = "https://account.messenger.example";
    public final static String xpcHost = "https://xpc.messenger.example";
    public final static String searchHost = "https://search.messenger.example";
    public final static String fproxyHost = "https://fproxy.messenger.example";
    public final static String capiHost = "https://capi.messenger.example";
    public final static String apiImHost = "https://api.messenger.example";
    public final static String xcloudHost = "https://xcloud.messenger.example";
    public final static String logHost = "https://log.messenger.example";
    public final static String fetchHost = "https://fetch.messenger.example";
    public final static String inHost = "https://in.messenger.example";
    public final static String staticHost = "https://static.messenger.example";
    public final static String zhifuHost = "https://pay.portal.example";
    public final static String fanyiHost = "https://translate.portal.example";
    public final static String extHost = "https://ext.messenger.example";
    public final static String ext2Host = "https://ext2.messenger.example";
    /**
     * Besides feeding the proxyUrl and proxyAccListUrl lookups, this constant is read directly to
     * build penetrationHost, so an edit here reaches that field without going through
     * DebugSetConfig.
     */
    public final static String poiHost = "https://poi.messenger.example";
    public final static String vcodeHost = "https://vcode.messenger.example";
}
