/*
 * Only copies the base response; no headers or body are read.
 */
package app.response;

public class PassThroughResponse extends BaseResponse2 {

    public PassThroughResponse(BaseResponse2 base) {
        super(base);
    }
}
