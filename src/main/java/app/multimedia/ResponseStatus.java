/*
 * Result of a status request, combined from the request and its response. fromResponse is the one
 * factory that fills it.
 */
package app.multimedia;

import androidx.annotation.NonNull;

public class ResponseStatus {

    public boolean success;
    public int httpCode;
    public String message;
    public int code;

    /**
     * httpCode is taken from the request's ability and message from its selfAction, not from the
     * response. code is the response status, and success holds only for status exactly 200, so 210
     * counts as failure.
     */
    public static ResponseStatus fromResponse(@NonNull final SimpleResponse response,
            @NonNull final StatusRequest request) {
        final ResponseStatus status = new ResponseStatus();
        status.setHttpCode(request.ability);
        status.setMessage(request.selfAction);
        status.setCode(response.getStatus());
        status.setSuccess(response.getStatus() == 200);
        return status;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setHttpCode(final int httpCode) {
        this.httpCode = httpCode;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setSuccess(final boolean success) {
        this.success = success;
    }
}
