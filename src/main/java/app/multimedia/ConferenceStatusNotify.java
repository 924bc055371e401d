/*
 * Rewraps a ServerResponse as a conference status notification, reading cid, scene, scene_info,
 * total_num and timestamp from the params. Missing numbers become 0 and missing strings become
 * null. label is mutable and stays null until a caller sets it.
 */
package app.multimedia;

public class ConferenceStatusNotify extends ServerResponse {

    public final long conferenceId;
    public final String sceneInfo;
    public final String scene;
    public final int totalNum;
    public final long timestamp;

    public String label;

    public ConferenceStatusNotify(ServerResponse response) {
        super(response.getService(), response.getFrom(),
                response.getTo(), response.getRequestId(), response.getCode(),
                response.getStatus(), response.getMessage(), response.getParams(),
                response.getBody());
        conferenceId = getLongParam("cid");
        sceneInfo = getStringParam("scene_info");
        scene = getStringParam("scene");
        totalNum = getIntParam("total_num");
        timestamp = getLongParam("timestamp");
    }
}
