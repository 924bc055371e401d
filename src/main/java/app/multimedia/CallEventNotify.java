/*
 * Wraps a generic server response for a call event. The constructor copies the base response and
 * reads the action, conference id, user id, trace id, ctime, related user ids and scene values
 * from its params. They are stored in final fields that the getters return unchanged, and no body
 * is parsed.
 */
package app.multimedia;

public class CallEventNotify extends ServerResponse {

    public final String action;
    public final long cid;
    public final long uid;
    public final String traceId;
    public final long ctime;

    public final String relatedUids;

    public final String scene;

    public final String sceneInfo;

    public CallEventNotify(ServerResponse base) {
        super(base.getService(), base.getFrom(), base.getTo(), base.getRequestId(), base.getCode(), base.getStatus(),
                base.getMessage(), base.getParams(), base.getBody());

        // Params are read once here, so every getter returns the value present at construction.
        action = getStringParam("action");
        cid = getLongParam("cid");
        uid = getLongParam("uid");
        traceId = getStringParam("traceid");
        ctime = getLongParam("ctime");
        relatedUids = getStringParam("related_uids");
        scene = getStringParam("scene");
        sceneInfo = getStringParam("scene_info");
    }

    public String getAction() {
        return action;
    }

    public long getCid() {
        return cid;
    }

    public long getCtime() {
        return ctime;
    }

    public String getRelatedUids() {
        return relatedUids;
    }

    public String getScene() {
        return scene;
    }

    public String getSceneInfo() {
        return sceneInfo;
    }

    public String getTraceId() {
        return traceId;
    }

    public long getUid() {
        return uid;
    }
}
