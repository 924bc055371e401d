/*
 * Wraps a base response and copies its XML body unparsed.
 */
package app.response;

public class EmptyResponse4 extends BaseResponse2 {
    public EmptyResponse4(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
    }
}
