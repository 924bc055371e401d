/*
 * Wraps a base response and keeps its raw body in xml without parsing it.
 */
package app.response;

public class PlainResponse extends BaseResponse2 {

    public PlainResponse(final BaseResponse2 baseResponse) {
        super(baseResponse);
        this.xml = baseResponse.getXml();
    }
}
