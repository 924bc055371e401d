/*
 * Handles xml-type replies: keeps the base fields and copies the xml text unchanged.
 */
package app.response;

/**
 * xml类型response，in/out的字段同BaseResponse2.
 */
public class XmlBodyResponse extends BaseResponse2 {

    public XmlBodyResponse(BaseResponse2 baseResponse2) {
        super(baseResponse2);
        this.xml = baseResponse2.getXml();
    }
}
