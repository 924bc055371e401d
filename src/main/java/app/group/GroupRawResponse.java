/*
 * Wraps a base response and keeps its XML unparsed for callers.
 */
package app.group;

import app.response.BaseResponse2;

public class GroupRawResponse extends BaseResponse2 {

    public GroupRawResponse(final BaseResponse2 base) {
        super(base);
        xml = base.getXml();
    }

}
