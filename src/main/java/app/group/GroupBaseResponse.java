/*
 * Shared base for group sync notifications: supplies the command-name prefix and separator and
 * copies the base response's XML.
 */
package app.group;

import app.response.BaseResponse2;

public class GroupBaseResponse extends BaseResponse2 {

    public final static String PREFIX = "hchatGroup";
    public final static String SEPARATOR = ":";

    public GroupBaseResponse() {
        super();
    }

    public GroupBaseResponse(final BaseResponse2 base) {
        super(base);
        xml = base.getXml();
    }
}
