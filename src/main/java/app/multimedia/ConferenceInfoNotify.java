/*
 * Rewraps a ServerResponse as a conference info notification. It copies the envelope and reads the
 * conference id, scene, total count, timestamp and the sender's lid, name, uid and role from the
 * params. label is the only mutable field; it starts null for callers to fill.
 */
package app.multimedia;

public class ConferenceInfoNotify extends ServerResponse {
    public final long conferenceId;
    public final String scene;
    public final String sceneInfo;
    public final int totalNum;
    public final long timestamp;
    public final String lid;
    public final String name;
    public final long uid;
    public final String role;

    public String label;

    public ConferenceInfoNotify(ServerResponse response) {
        super(response.getService(), response.getFrom(),
                response.getTo(), response.getRequestId(), response.getCode(),
                response.getStatus(), response.getMessage(), response.getParams(),
                response.getBody());
        conferenceId = getLongParam("cid");
        scene = getStringParam("scene");
        sceneInfo = getStringParam("scene_info");
        // Numeric params that are missing or malformed become 0, and missing strings stay null.
        totalNum = getIntParam("total_num");
        timestamp = getLongParam("timestamp");
        lid = getStringParam("lid");
        name = getStringParam("name");
        uid = getLongParam("uid");
        role = getStringParam("role");
    }
}
