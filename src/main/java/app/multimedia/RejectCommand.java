/*
 * Builds a reject command. The constructor stores the type, id, cid, reason code and session id,
 * and fillParams copies them into request params. buildBody returns null, so the request has no
 * body. The static helpers give the command and notify names.
 */
package app.multimedia;

public class RejectCommand extends MultimediaRequest {

    public static final String TAG = "MultimediaRejectCommand";

    public static final String COMMAND_NAME = "reject";

    public final int type;
    public final long id;
    public final long cid;
    public final int reason;
    public final String sessionId;

    public RejectCommand(int type, long id, long cid, int reason, String sessionId) {
        super(COMMAND_NAME);

        this.type = type;
        this.id = id;
        this.cid = cid;
        this.reason = reason;
        this.sessionId = sessionId;

        // Runs after the fields are set, because fillParams reads them.
        fillParams();
        setResponseBody(buildBody());
    }

    public final void fillParams() {
        putParam("type", String.valueOf(type));
        putParam("id", String.valueOf(id));
        putParam("cid", String.valueOf(cid));
        putParam("reason", String.valueOf(reason));
        putParam("sid", sessionId);
    }

    public static String getKey() {
        return MultimediaRequest.getModule() + ":" + getCommandName();
    }

    public static String getNotifyKey() {
        return getKey() + "_notify";
    }

    public static String getCommandName() {
        return COMMAND_NAME;
    }

    public static String getNotifyCommandName() {
        return getCommandName() + "_notify";
    }

    public String buildBody() {
        return null;
    }
}
