/*
 * Parses a release notification; every field is final and read by an initializer, which runs after
 * super() has stored the base params, so the constructor only passes the base along. No field uses
 * a fallback value, each reading its param through the plain getters.
 */
package app.multimedia;

public class ReleaseNotify extends ServerResponse {

    public final long baseMsgId = getLongParam("s_basemsgid");

    //用户id
    public final long uid = getLongParam("uid");

    public final int type = getIntParam("type");
    public final long id = getLongParam("id");
    public final long cid = getLongParam("cid");
    public final int reason = getIntParam("reason");

    public final int mediaType = getIntParam("media_type");
    public final String scene = getStringParam("scene");
    public final String sceneInfo = getStringParam("scene_info");

    public ReleaseNotify(ServerResponse base) {
        super(
                base.getService(),
                base.getFrom(),
                base.getTo(),
                base.getRequestId(),
                base.getCode(),
                base.getStatus(),
                base.getMessage(),
                base.getParams(),
                base.getBody()
        );
    }
}
