/*
 * Copies the wrapped response's xml and its error_msg and error_msg_en header strings into fields.
 */
package app.response;

public class ErrorResponse extends BaseResponse2 {

    public final String errorMsg, errorMsgEn;


    public ErrorResponse(BaseResponse2 response) {
        super(response);
        this.xml= response.getXml();
        this.errorMsg = response.getHeaderString("error_msg");
        this.errorMsgEn = response.getHeaderString("error_msg_en");
    }

}
