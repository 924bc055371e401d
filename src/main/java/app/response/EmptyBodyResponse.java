/*
 * Copies the base response fields and the original's decoded XML, but extracts nothing from it
 * because parseBody has no statements.
 */
package app.response;

public class EmptyBodyResponse extends BaseResponse2 {

    public EmptyBodyResponse(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
        if (xml != null) {
            parseBody();
        }
    }

    public final void parseBody() {

    }

}
