/*
 * Wraps an existing base response without reading any headers or body.
 */
package app.response;

public class EmptyResponse3 extends BaseResponse2 {
    
    public EmptyResponse3(final BaseResponse2 response) {
        super(response);
    }

}
