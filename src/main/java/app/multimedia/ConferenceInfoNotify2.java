/*
 * Wraps a generic server response as a conference info notification. The constructor hands every
 * field of the given response to the base class, then copies nine named params (cid, scene,
 * scene_info, total_num, timestamp, lid, name, uid, role) into final fields.
 */
package app.multimedia;

public class ConferenceInfoNotify2 extends ServerResponse {
    public final long cid;
    public final String scene;
    public final String sceneInfo;
    public final int totalNum;
    public final long timestamp;
    public final String lid;
    public final String name;
    public final long uid;
    public final String role;

    /**
     * payload is the only non-final field, and the constructor never sets it, so it stays null
     * until a caller assigns it.
     */
    public String payload;

    public ConferenceInfoNotify2(final ServerResponse response) {
        super(response.getService(), response.getFrom(), response.getTo(), response.getRequestId(),
                response.getCode(), response.getStatus(), response.getMessage(), response.getParams(), response.getBody());

        this.cid = getLongParam("cid");
        this.scene = getStringParam("scene");
        this.sceneInfo = getStringParam("scene_info");
        this.totalNum = getIntParam("total_num");
        this.timestamp = getLongParam("timestamp");
        this.lid = getStringParam("lid");
        this.name = getStringParam("name");
        this.uid = getLongParam("uid");
        this.role = getStringParam("role");
    }
}
