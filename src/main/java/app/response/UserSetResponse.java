package app.response;

/**
 * Reply to the user "set" command: its code and seq are read from the copied header.
 */
public class UserSetResponse extends BaseResponse2 {

    public UserSetResponse(BaseResponse2 response) {
        super(response);
    }
}
