/*
 * Makes a new ServerResponse that carries the service, from, to, request id, code, status,
 * message, params and body of an existing response, without any extra parsing.
 */
package app.multimedia;

public class ResponseCopy extends ServerResponse {

    public ResponseCopy(final ServerResponse response) {
        super(response.getService(), response.getFrom(), response.getTo(), response.getRequestId(),
                response.getCode(), response.getStatus(), response.getMessage(), response.getParams(), response.getBody());
    }

}
