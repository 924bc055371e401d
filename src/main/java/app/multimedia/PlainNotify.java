/*
 * Re-wraps a ServerResponse as a plain notification, passing all parts of the base to the parent
 * and parsing nothing further.
 */
package app.multimedia;

public class PlainNotify extends ServerResponse {

    public PlainNotify(ServerResponse base) {
        super(
                base.getService(),
                base.getFrom(),
                base.getTo(),
                base.getRequestId(),
                base.getCode(),
                base.getStatus(),
                base.getMessage(),
                base.getParams(),
                base.getBody()
        );
    }
}
