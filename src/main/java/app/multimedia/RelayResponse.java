/*
 * Rewraps a ServerResponse as a relay response by copying every envelope field, including a copy
 * of the params map, without reading any parameter.
 */
package app.multimedia;

public class RelayResponse extends ServerResponse {

    public RelayResponse(ServerResponse response) {
        super(response.getService(), response.getFrom(),
                response.getTo(), response.getRequestId(), response.getCode(),
                response.getStatus(), response.getMessage(), response.getParams(),
                response.getBody());
    }
}
