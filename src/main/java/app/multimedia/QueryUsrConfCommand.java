/*
 * Request sent under the action query_usrconf; it puts no params, and its body is null. With
 * module M, getQualifiedName gives M:query_usrconf and getNotifyAction gives query_usrconf_notify.
 */
package app.multimedia;

/**
 * 查询会议状态
 */
public class QueryUsrConfCommand extends MultimediaRequest {
    public static final String QUERY_ACTION = "query_usrconf";

    public QueryUsrConfCommand() {
        super(QUERY_ACTION);
        setup();
        setResponseBody(buildBody());
    }

    public final void setup() {

    }

    public static String getQualifiedName() {
        return getModule() + ":" + getAction();
    }

    public static String getAction() {
        return QUERY_ACTION;
    }

    public static String getNotifyAction() {
        return getAction() + "_notify";
    }

    public String buildBody() {
        return null;
    }
}
