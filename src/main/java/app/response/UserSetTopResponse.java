/*
 * Response for a set-top request; copies the source and its XML without parsing them.
 */
package app.response;

public class UserSetTopResponse extends BaseResponse2 {

    public static final String RESPONSE_NAME = "UserSetTopResponse";

    public UserSetTopResponse(BaseResponse2 res) {
        super(res);
        this.xml = res.getXml();
    }
}
