/*
 * Copies only the base response fields; it reads no xml and no extra header.
 */
package app.response;

/**
 * 无额外字段的response
 */
public class EmptyResponse2 extends BaseResponse2 {
    public EmptyResponse2(BaseResponse2 baseResponse2) {
        super(baseResponse2);
    }
}
