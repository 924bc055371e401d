/*
 * Copies a base response and keeps its XML body unparsed.
 */
package app.response;

public class RawContentResponse extends BaseResponse2 {

    public RawContentResponse(final BaseResponse2 response) {
        super(response);
        this.xml = response.getXml();
    }

}
