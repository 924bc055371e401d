/*
 * Wraps a copy of a base response unchanged and names the HTTP status codes 401, 404 and 500 as
 * constants.
 */
package app.response;

public class HttpErrorResponse extends BaseResponse2 {
    public static final int HTTP_UNAUTHORIZED = 401;
    public static final int HTTP_NOT_FOUND = 404;
    public static final int HTTP_SERVER_ERROR = 500;

    public HttpErrorResponse(BaseResponse2 response) {
        super(response);
    }
}
