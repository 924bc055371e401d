/*
 * Wraps a base response and, unlike its siblings, never assigns xml or parses a body.
 */
package app.response;

public class EmptyResponse extends BaseResponse2 {

    public EmptyResponse(final BaseResponse2 baseResponse) {
        super(baseResponse);
    }
}
