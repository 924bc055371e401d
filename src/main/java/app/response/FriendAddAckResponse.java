/*
 * Wraps a base response and copies its raw body into xml without parsing it.
 */
package app.response;

public class FriendAddAckResponse extends BaseResponse2 {

    public static final String TAG = "FriendAddAckResponse";

    public FriendAddAckResponse(final BaseResponse2 baseResponse) {
        super(baseResponse);
        this.xml = baseResponse.getXml();
    }

}
