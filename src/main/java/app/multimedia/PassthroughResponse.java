/*
 * Re-wraps a ServerResponse as a passthrough reply, handing every part of the base to the parent
 * constructor and adding no fields or parsing of its own.
 */
package app.multimedia;

public class PassthroughResponse extends ServerResponse {

    public PassthroughResponse(ServerResponse baseResponse) {
        super(
                baseResponse.getService(),
                baseResponse.getFrom(),
                baseResponse.getTo(),
                baseResponse.getRequestId(),
                baseResponse.getCode(),
                baseResponse.getStatus(),
                baseResponse.getMessage(),
                baseResponse.getParams(),
                baseResponse.getBody());
    }
}
