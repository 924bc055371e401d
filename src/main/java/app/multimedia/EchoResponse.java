/*
 * Re-wraps a ServerResponse as an echo reply by passing its service, addressing, request id, code,
 * status, message, params and body straight to the parent, adding no fields.
 */
package app.multimedia;

public class EchoResponse extends ServerResponse {

    public EchoResponse(ServerResponse baseResponse) {
        super(baseResponse.getService(),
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
