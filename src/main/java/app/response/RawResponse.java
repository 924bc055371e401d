/*
 * Copies the wrapped response's xml string unparsed, leaving its interpretation to callers.
 */
package app.response;

public class RawResponse extends BaseResponse2 {
    public RawResponse(BaseResponse2 response) {
        super(response);
        xml= response.getXml();
    }
}
