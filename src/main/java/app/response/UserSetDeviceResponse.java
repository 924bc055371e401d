package app.response;

/**
 * Reply to the user "set_device" command: its code and seq are read from the copied header.
 */
public class UserSetDeviceResponse extends BaseResponse2 {

    public UserSetDeviceResponse(BaseResponse2 response) {
        super(response);
    }
}
