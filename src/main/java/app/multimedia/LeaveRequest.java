/*
 * Builds a leave request from either explicit call ids or a LiveRoom. Both constructors set every
 * final field, then buildParams writes type, id, cid, reason, keepalive, scene, sid and an
 * optional anonymous flag; there is no body, since buildBody returns null.
 */
package app.multimedia;

import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import live.model.LiveRoom;

public class LeaveRequest extends MultimediaRequest {

    public static final String TAG = "MultimediaLeaveRequest";
    public static final String ACTION_NAME = "leave";

    public final int requestType;

    public final long callId;
    public final long conferenceId;
    public final int keepalive;
    public final String scene;
    public final int reason;
    public final String sid;

    public LeaveRequest(
            int requestType,
            long callId,
            long cid,
            String sid,
            int reason,
            boolean newHost
    ) {
        super(ACTION_NAME);
        this.requestType = requestType;
        this.callId = callId;
        this.conferenceId = cid;
        this.reason = reason;
        // Both constructors send keepalive as 0.
        this.keepalive = 0;
        // newHost picks the scene: transfer when true, default when false.
        this.scene = newHost ? "transfer" : "default";
        this.sid = sid;

        buildParams();
        String body = buildBody();
        setResponseBody(body);
    }

    public final void buildParams() {
        putParam("type", String.valueOf(requestType));
        putParam("id", String.valueOf(callId));
        putParam("cid", String.valueOf(conferenceId));
        putParam("reason", String.valueOf(reason));
        putParam("keepalive", String.valueOf(keepalive));
        putParam("scene", scene);
        putParam("sid", sid);
        // anonymous=1 is added only while anonymous join is authorized.
        if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            putParam("anonymous", "1");
        }
    }

    public LeaveRequest(LiveRoom liveRoom, int reason) {
        super(ACTION_NAME);
        this.requestType = 0;

        // For a live room the id is 0 and the scene is the room's live status.
        this.callId = 0;
        this.conferenceId = liveRoom.getConfId();
        this.reason = reason;
        this.keepalive = 0;
        this.scene = liveRoom.getLiveStatus();
        this.sid = liveRoom.getChannelId();
        buildParams();
        // scene_info is put after buildParams, which does not write that key, so the order does
        // not overwrite it.
        putParam("scene_info", liveRoom.liveId);
        String body = buildBody();
        setResponseBody(body);
    }

    public static String getRequestKey() {
        return getModule() + ':' + getAction();
    }

    public static String getNotifyKey() {
        return getRequestKey() + "_notify";
    }

    public static String getAction() {
        return ACTION_NAME;
    }

    public static String getNotifyAction() {
        // Gives leave_notify.
        return getAction() + "_notify";
    }

    @Override
    public String buildBody() {
        return null;
    }
}
