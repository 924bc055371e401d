/*
 * Builds a join request in one of two ways: from a Call plus the caller's media settings, or from
 * a LiveRoom with fixed media values, the room's conference id and channel, and scene params. Both
 * constructors assign every final field before calling buildParams, which writes the shared params
 * plus the current user's account, cleaned nickname, anonymous flag and person type. No body is
 * sent, since buildBody returns null. The static helpers give the keys for the request and its
 * notification.
 */
package app.multimedia;

import account2.AccountManager2;
import app.messaging.VoiceUtils;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voip.VoipContext;
import live.model.LiveRoom;

public class JoinRequest extends MultimediaRequest {

    public static final String TAG = "MultimediaJoinRequest";
    public static final String ACTION_NAME = "join";

    public final int requestType;

    public final long callId;
    public final long conferenceId;

    public final boolean keepalive;
    public final String sid;
    public final boolean sendMedia;

    public final int mediaType;
    public final int referFrom;
    public final int mediaDirection;
    public final int codecType;

    /**
     * Only the LiveRoom constructor sets this to true.
     */
    public boolean fromScene = false;

    public JoinRequest(
            int mediaType,
            int mediaDirection,
            int codecType,
            int requestType,
            Call call,
            boolean keepalive,
            int referFrom,
            boolean sendMedia
    ) {
        super(ACTION_NAME);

        this.mediaType = mediaType;
        this.mediaDirection = mediaDirection;
        this.codecType = codecType;
        this.requestType = requestType;
        this.callId = call.getConferenceIdValue();
        this.conferenceId = call.getCallId();
        this.keepalive = keepalive;
        this.sid = call.getSlotCode();
        this.referFrom = referFrom;
        this.sendMedia = sendMedia;

        buildParams();
        String body = buildBody();
        setResponseBody(body);
    }

    public JoinRequest(LiveRoom liveRoom) {
        super(ACTION_NAME);

        this.mediaType = 2;
        this.mediaDirection = VoiceUtils.getVoiceIconSize(VoipContext.getApplication());
        this.codecType = Conference.getPayloadType(false);
        this.requestType = 0;

        // callId is 0 for a live room, so the id param goes out as 0.
        this.callId = 0;
        this.conferenceId = liveRoom.getConfId();
        this.keepalive = true;
        this.sid = liveRoom.getChannelId();
        this.referFrom = 4;
        this.sendMedia = false;

        this.fromScene = true;
        // The scene params are put before buildParams; buildParams writes none of these three
        // keys, so they stay as set here.
        putParam("scene", liveRoom.getLiveStatus());
        putParam("scene_info", liveRoom.liveId);
        putParam("role", liveRoom.getRoleName());

        buildParams();
        String body = buildBody();
        setResponseBody(body);
    }

    public final void buildParams() {
        putParam("type", String.valueOf(requestType));
        putParam("id", String.valueOf(callId));
        putParam("cid", String.valueOf(conferenceId));
        putParam("media_type", String.valueOf(mediaType));
        putParam("media_dire", String.valueOf(mediaDirection));
        putParam("codec_type", String.valueOf(codecType));
        // The boolean is sent as 1 or 0.
        putParam("keepalive", keepalive ? "1" : "0");
        putParam("sid", sid);
        putParam("refer_from", String.valueOf(referFrom));
        User user = AccountManager2.getInstance().getNowUser();
        String displayAccount = user == null ? "" : user.getDisplayAccount();
        putParam("lid", displayAccount);
        String nickname = user == null ? null : user.nickname;
        // A missing user or nickname gives an empty name; otherwise the nickname is trimmed and
        // each CRLF or LF removed, so " Ann\nLee " becomes "AnnLee", while a lone carriage return
        // inside the text is kept.
        nickname = nickname == null ? "" : nickname.trim().replaceAll("\\r\\n|\\n", "");
        putParam("name", nickname);
        // anonymous=1 is added only while anonymous join is authorized; otherwise the param is
        // left out.
        if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            putParam("anonymous", "1");
        }
        // person_type is sent only when there is a user and that user has employee info.
        if (user != null && user.getEmployeeInfo() != null) {
            putParam("person_type", String.valueOf(user.getEmployeeInfo().getPersonType()));
        }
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
        return getAction() + "_notify";
    }

    @Override
    public String buildBody() {
        return null;
    }

}
