/*
 * Copies the body text of a base response into xml, adding no fields.
 */
package app.response;

/**
 * 仅读取body文本到xml的response
 */
public class TextBodyResponse extends BaseResponse2 {

    public TextBodyResponse(BaseResponse2 baseResponse2) {
        super(baseResponse2);
        this.xml = baseResponse2.getXml();
    }
}
