/*
 * Wraps a reply by copying it, adding no fields and parsing nothing.
 */
package app.response;

/**
 * 仅表明收到了request的response.
 */
public class PlainResponse2 extends BaseResponse2 {

    public PlainResponse2(BaseResponse2 response) {
        super(response);
    }
}
