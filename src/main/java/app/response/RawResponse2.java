/*
 * Copies a base response and its XML body, parsing nothing further.
 */
package app.response;

public class RawResponse2 extends BaseResponse2 {
    public RawResponse2(BaseResponse2 response) {
        super(response);
        this.xml = response.getXml();
    }
}
