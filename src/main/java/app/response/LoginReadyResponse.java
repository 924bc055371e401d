/*
 * Holds a login-ready reply, keeping the base response's XML text without parsing it.
 */
package app.response;

public class LoginReadyResponse extends BaseResponse2 {

    public static final String TAG = "LoginReadyResponse";

    public LoginReadyResponse(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
    }
}
