/*
 * Holds a group alias reply whose two ids and two error messages are read from response headers;
 * the XML body is kept but not parsed.
 */
package app.response;

public class GroupAliasResponse extends BaseResponse2 {
    public final long groupId;
    public final long aliasGroupId;
    public final String errorMsg;
    public final String errorMsgEn;

    public GroupAliasResponse(BaseResponse2 response) {
        super(response);
        this.xml = response.getXml();
        this.groupId = response.getHeaderLong("gid");
        this.aliasGroupId = response.getHeaderLong("alias_gid");
        this.errorMsg = response.getHeaderString("error_msg");
        this.errorMsgEn = response.getHeaderString("error_msg_en");
    }
}
