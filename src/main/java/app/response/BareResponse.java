/*
 * Copies a base response and reads nothing further from it.
 */
package app.response;

public class BareResponse extends BaseResponse2 {
    public BareResponse(BaseResponse2 base) {
        super(base);
    }
}
