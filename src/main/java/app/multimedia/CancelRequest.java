/*
 * Builds a cancel request carried entirely by its params: type, id, cid, reason and sid, each sent
 * as text. buildBody returns null, so no body is set.
 */
package app.multimedia;

public class CancelRequest extends MultimediaRequest {

    public static final String TAG = "MultimediaCancelRequest";
    public static final String ACTION_NAME = "cancel";

    public final int requestType;

    public final long callId;
    public final long cid;
    public final int reason;
    public final String sid;

    public CancelRequest(
            int requestType,
            long callId,
            long cid,
            String sid,
            int reason) {
        super(ACTION_NAME);
        this.requestType = requestType;
        this.callId = callId;
        this.cid = cid;
        this.reason = reason;
        this.sid = sid;

        // Fields are assigned first because buildParams reads them.
        buildParams();
        String body = buildBody();
        setResponseBody(body);
    }

    public final void buildParams() {
        putParam("type", String.valueOf(requestType));
        putParam("id", String.valueOf(callId));
        putParam("cid", String.valueOf(cid));
        putParam("reason", String.valueOf(reason));
        // String.valueOf sends a null sid as the text null rather than leaving the param out.
        putParam("sid", String.valueOf(sid));
    }

    public static String getRequestKey() {
        return getModule() + ':' + getAction();
    }

    public static String getNotifyKey() {
        // Gives the request key followed by _notify, i.e. the module name, a colon and
        // cancel_notify.
        return getRequestKey() + "_notify";
    }

    public static String getAction() {
        return ACTION_NAME;
    }

    public static String getNotifyAction() {
        return getAction() + "_notify";
    }

    @Override
    public String buildBody() {
        return null;
    }

}
