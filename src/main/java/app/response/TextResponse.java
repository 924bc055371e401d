/*
 * Keeps the base response's XML body as is, with no parsing.
 */
package app.response;

public class TextResponse extends BaseResponse2 {

    public TextResponse(BaseResponse2 base) {
        super(base);
        xml = base.getXml();
    }
}
