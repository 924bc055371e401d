/*
 * Wraps the server reply to an apply request. The type is read for every status, but the
 * conference fields (cid, sid, relay id, media type, name, scene, total count, meeting source,
 * auto mute) are read only when the status is 200; otherwise they keep Java defaults of 0 or null.
 */
package app.multimedia;

import com.baidu.hi.voice.entities.Conference;

public class ApplyResponse extends ServerResponse {

    public final int typeCode = getIntParam("type");
    public long cid;
    public int mediaType;
    public int relayId;
    public String sid;
    public String scene;
    public String confName;
    public String sceneInfo;
    public int totalNum;
    public @Conference.MEETING_SOURCE
    int meetingSource;
    public int autoMute;

    public ApplyResponse(ServerResponse base) {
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
        if (getStatus() == 200) {
            cid = getLongParam("cid");
            sid = getStringParam("sid");
            relayId = getIntParam("relay_id");
            mediaType = getIntParam("media_type");
            confName = getStringParam("conf_name");
            scene = getStringParam("scene");
            sceneInfo = getStringParam("scene_info");
            totalNum = getIntParam("total_num");
            // These two use -1 as the fallback passed to getIntParamOr, so -1 marks a value the
            // reply did not give, not a real 0.
            meetingSource = getIntParamOr("meeting_source", -1);
            autoMute = getIntParamOr("auto_mute", -1);
        }
    }

}
