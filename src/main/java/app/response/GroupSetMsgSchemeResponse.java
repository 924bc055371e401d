/*
 * Response wrapper that copies its source and that source's XML, without parsing anything.
 */
package app.response;

public class GroupSetMsgSchemeResponse extends BaseResponse2 {
    public static final String GROUP_SET_MSG_SCHEME_NAME = "GroupSetMsgSchemeResponse";

    public GroupSetMsgSchemeResponse(BaseResponse2 res) {
        super(res);
        xml = res.getXml();
    }
}
