/*
 * Wraps a server reject reply by copying the base response and reading its reason and type params
 * as ints.
 */
package app.multimedia;

public class RejectResponse extends ServerResponse {

    public final int reason;
    public final int type;

    public RejectResponse(ServerResponse base) {
        super(base.getService(), base.getFrom(), base.getTo(), base.getRequestId(), base.getCode(), base.getStatus(),
                base.getMessage(), base.getParams(), base.getBody());

        reason = getIntParam("reason");
        type = getIntParam("type");
    }
}
