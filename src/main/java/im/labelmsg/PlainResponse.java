package im.labelmsg;

import app.response.BaseResponse2;

/**
 * Adds no fields; only what BaseResponse2 holds is available.
 */
public class PlainResponse extends BaseResponse2 {

    public PlainResponse(BaseResponse2 response) {
        super(response);
    }
}
