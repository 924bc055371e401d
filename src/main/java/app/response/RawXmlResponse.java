/*
 * Keeps the base response's XML text as is, parsing nothing.
 */
package app.response;

public class RawXmlResponse extends BaseResponse2 {

    public RawXmlResponse(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
    }

}
