/*
 * Wraps a friend-add reply, copying its XML body without parsing it.
 */
package app.response;

/**
 * 加好友服务器的回复
 */
public class FriendAddResponse extends BaseResponse2 {
    public static final String NAME = "FriendAddResponse";

    public FriendAddResponse(BaseResponse2 response) {
        super(response);
        this.xml = response.getXml();
    }
}
