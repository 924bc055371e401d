/*
 * Copies a server response and reads its reason and cid parameters into final fields at
 * construction.
 */
package app.multimedia;

public class ReasonNotify extends ServerResponse {
    public final int reason;
    public final long cid;

    public ReasonNotify(ServerResponse response) {
        super(response.getService(), response.getFrom(), response.getTo(), response.getRequestId(),
                response.getCode(), response.getStatus(), response.getMessage(), response.getParams(), response.getBody());
        reason = getIntParam("reason");
        cid = getLongParam("cid");
    }
}
