/*
 * Wraps a base response as is, adding no fields or parsing.
 */
package app.group;

import app.response.BaseResponse2;

public class GroupSimpleResponse extends BaseResponse2 {

    public GroupSimpleResponse(final BaseResponse2 base) {
        super(base);
    }

}
