/*
 * Copies a server response and reads its action, invite_id, meeting_id, uid and plat parameters
 * into final fields at construction.
 */
package app.multimedia;

public class InviteNotify extends ServerResponse{
    public final String action;
    public final String inviteId;
    public final String meetingId;
    public final long   uid;
    public final String platform;

    public InviteNotify(ServerResponse response) {
        super(response.getService(), response.getFrom(), response.getTo(), response.getRequestId(),
                response.getCode(), response.getStatus(), response.getMessage(), response.getParams(), response.getBody());
        // These reads run after super, so the copied params are already in place.
        action = getStringParam("action");
        inviteId = getStringParam("invite_id");
        meetingId = getStringParam("meeting_id");
        uid = getLongParam("uid");
        platform = getStringParam("plat");

    }
}
