/*
 * Copies a base response and keeps its XML body unparsed.
 */
package app.response;

public class PlainTextResponse extends BaseResponse2 {
    public PlainTextResponse(BaseResponse2 base) {
        super(base);
        xml = base.getXml();
    }
}
