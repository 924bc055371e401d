/*
 * Wraps a response through the base copy constructor alone and reads no extra fields.
 */
package app.response;

public class PlainResponse5 extends BaseResponse2 {

    public PlainResponse5(BaseResponse2 response) {
        super(response);
    }

}
