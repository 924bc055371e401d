package app.response;

/**
 * A group's info set on another client: the changed group comes in the gid header, the rest stays xml.
 */
public class GroupSetInfoNotifyResponse extends BaseResponse2 {

    public final long gid;

    public GroupSetInfoNotifyResponse(BaseResponse2 res) {
        super(res);
        this.gid = res.getHeaderLong("gid");
        this.xml = res.getXml();
    }
}
