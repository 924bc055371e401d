/*
 * Builds a "check" request that carries action, invite_id and meeting_id as parameters and no
 * body.
 */
package app.multimedia;

public class CheckRequest extends MultimediaRequest {
    public static final String TYPE = "check";
    public final String action;
    public final String inviteId;
    public final String meetingId;

    public CheckRequest(String action, String inviteId, String meetingId) {
        super(TYPE);
        this.action = action;
        this.inviteId = inviteId;
        this.meetingId =meetingId;
        addParams();
    }

    /**
     * Final because the constructor calls it. The fields must be assigned before the call, since
     * it copies them into the parameters.
     */
    public final void addParams() {
        putParam("action", action);
        putParam("invite_id", inviteId);
        putParam("meeting_id",meetingId);
    }

    /**
     * Joins the module name, a colon and "check"; getNotifyKey appends "_notify" to this.
     */
    public static String getKey() {
        return getModule() + ":" + getType();
    }

    public static String getNotifyKey() {
        return getKey() + "_notify";
    }

    public static String getType() {
        return TYPE;
    }

    public static String getNotifyType() {
        return getType() + "_notify";
    }

    @Override
    public String buildBody() {

        return null;
    }
}
