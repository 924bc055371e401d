/*
 * Copies a base response and keeps its XML body without parsing it.
 */
package app.response;

public class FriendDeleteResponse extends BaseResponse2 {
    public static final String RESPONSE_NAME = "FriendDeleteResponse";
    public FriendDeleteResponse(BaseResponse2 base) {
        super(base);
        xml = base.getXml();
    }
}
