/*
 * Copies a base response through the superclass constructor and adds nothing.
 */
package app.response;

public class PlainResponse4 extends BaseResponse2 {

    public PlainResponse4(final BaseResponse2 response) {
        super(response);
    }

}
