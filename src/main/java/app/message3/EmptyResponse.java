/*
 * Response with no fields beyond the shared XML body and app info.
 */
package app.message3;

public class EmptyResponse extends BaseResponse2 {
    public EmptyResponse(app.response.BaseResponse2 response) {
        super(response);
    }
}
