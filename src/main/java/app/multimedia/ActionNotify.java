/*
 * Rewraps a generic ServerResponse as an action notification, copying every envelope field and
 * reading action, cid, uid and traceid from the params map.
 */
package app.multimedia;

public class ActionNotify extends ServerResponse {

    public final String action;
    public final long conferenceId;
    public final long uid;
    public final String traceId;

    public ActionNotify(ServerResponse response) {
        super(response.getService(), response.getFrom(),
                response.getTo(), response.getRequestId(), response.getCode(),
                response.getStatus(), response.getMessage(), response.getParams(),
                response.getBody());
        // A missing or non-numeric cid or uid becomes 0, and a missing action or traceid stays
        // null.
        action = getStringParam("action");
        conferenceId = getLongParam("cid");
        uid = getLongParam("uid");
        traceId = getStringParam("traceid");
    }
}
