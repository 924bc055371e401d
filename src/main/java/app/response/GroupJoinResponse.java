/*
 * Copies a base response and keeps its XML body without parsing anything from it.
 */
package app.response;

public class GroupJoinResponse extends BaseResponse2 {
    public static final String RESPONSE_NAME = "GroupJoinResponse";

    public GroupJoinResponse(BaseResponse2 base) {
        super(base);
        xml = base.getXml();
    }
}
