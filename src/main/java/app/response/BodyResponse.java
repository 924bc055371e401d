/*
 * Keeps a base response's header fields and copies its xml text unchanged.
 */
package app.response;

/**
 * body类型response，in/out的字段同BaseResponse2.
 */
public class BodyResponse extends BaseResponse2 {

    public BodyResponse(BaseResponse2 baseResponse2) {
        super(baseResponse2);
        this.xml = baseResponse2.getXml();
    }
}
