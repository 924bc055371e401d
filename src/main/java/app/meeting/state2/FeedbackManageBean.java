/*
 * Holds one feedback record: an action string, a user id, a trace id, a cid, related user ids
 * packed into a single string, and a ctime. The six-argument constructor fills only those six;
 * scene, sceneInfo and effective stay null, null and false until their setters run. All fields are
 * public, so they can be read or written directly or through the getters and setters.
 */
package app.meeting.state2;

public class FeedbackManageBean {
    public  String action ;
    public  long uid ;
    public  String traceId ;
    public  long cid ;
    public  String relatedUids ;
    public  long ctime ;
    public String scene;
    public String sceneInfo;
    public boolean effective;

    public FeedbackManageBean(String action, long uid, String traceId, long cid, String relatedUids, long ctime) {
        this.action = action;
        this.uid = uid;
        this.traceId = traceId;
        this.cid = cid;
        this.relatedUids = relatedUids;
        this.ctime = ctime;
    }

    /**
     * Leaves every field at its default value: zero for the longs, null for the strings and false
     * for effective.
     */
    public FeedbackManageBean() {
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

    public boolean isEffective() {
        return effective;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }

    public void setRelatedUids(String relatedUids) {
        this.relatedUids = relatedUids;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSceneInfo(String sceneInfo) {
        this.sceneInfo = sceneInfo;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints all nine fields, with the string values in single quotes.
        return "FeedbackManageBean{" +
                "action='" + action + '\'' +
                ", uid=" + uid +
                ", traceId='" + traceId + '\'' +
                ", cid=" + cid +
                ", relatedUids='" + relatedUids + '\'' +
                ", ctime=" + ctime +
                ", scene='" + scene + '\'' +
                ", sceneInfo='" + sceneInfo + '\'' +
                ", effective=" + effective +
                '}';
    }
}
