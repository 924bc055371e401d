/*
 * Builds a get_member request. The constructor keeps every argument in a final field and also
 * writes it as a string param, so the fields and the params that are sent always agree.
 */
package app.multimedia;

/**
 * Asks for one page of a conference's members: those from fromIndex to toIndex, changed since
 * timestamp.
 */
public class GetMemberRequest extends MultimediaRequest {
    public static final String ACTION_NAME = "get_member";

    public final int type;
    public final long id;
    public final long cid;
    public final String sid;
    public final int fromIndex;
    public final int toIndex;
    public final long timestamp;
    public final int memberType;

    public GetMemberRequest(int type, long id, long cid, String sid, int fromIndex, int toIndex, long timestamp,
                            int memberType) {
        super(ACTION_NAME);
        this.type = type;
        this.id = id;
        this.cid = cid;
        this.sid = sid;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.timestamp = timestamp;
        this.memberType = memberType;
        putParam("type", String.valueOf(type));
        putParam("id", String.valueOf(id));
        putParam("cid", String.valueOf(cid));
        putParam("sid", sid);
        putParam("from", String.valueOf(fromIndex));
        putParam("to", String.valueOf(toIndex));
        putParam("timestamp", String.valueOf(timestamp));
        // memberType goes out under the key biz, because type is already taken by the first
        // argument.
        putParam("biz", String.valueOf(memberType));
    }

    public static String getMemberEventName() {
        return ACTION_NAME;
    }

    /**
     * Joins the module name, SEPARATOR and get_member, the same way the other requests build their
     * keys.
     */
    public static String getMemberKey() {
        return getModule() + SEPARATOR + ACTION_NAME;
    }
}
