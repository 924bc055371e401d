/*
 * Exposes the raw body of a base response without parsing it, both as xml and as the final extra
 * field that getExtra returns.
 */
package app.response;

public class ExtraContentResponse extends BaseResponse2 {

    public final String extra;

    public ExtraContentResponse(final BaseResponse2 baseResponse) {
        super(baseResponse);
        this.xml = baseResponse.getXml();
        this.extra = baseResponse.getXml();
    }

    public String getExtra() {
        return extra;
    }
}
