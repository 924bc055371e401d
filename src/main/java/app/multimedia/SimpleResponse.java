/*
 * Re-wraps a ServerResponse as a simple reply, giving the base's parts to the parent constructor
 * and adding nothing.
 */
package app.multimedia;

public class SimpleResponse extends ServerResponse {

    public SimpleResponse(ServerResponse base) {
        super(base.getService(),
                base.getFrom(),
                base.getTo(),
                base.getRequestId(),
                base.getCode(),
                base.getStatus(),
                base.getMessage(),
                base.getParams(),
                base.getBody());
    }
}
