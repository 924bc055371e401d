/*
 * Builds a status multimedia request. Three constructors store a conference id, sid and other
 * options in fields, then call putParams. putParams writes only the options that are set, treating
 * -1 as unset for status and ability and null or empty as unset for strings. A fourth constructor,
 * for syncing remote state, bypasses putParams and writes only the sync action, self_action and
 * auth_status. Static helpers derive topic and notify names from the type.
 */
package app.multimedia;

import android.text.TextUtils;

import app.voice.request.VoiceRecord;

/**
 * 发送状态请求
 */
public class StatusRequest extends MultimediaRequest {
    public static final String TYPE = "status";

    public final long conferenceId;
    public String sid;
    public int status;
    public int ability;
    public String selfAction;
    public String askUid;
    public String mediaStatus;
    public String timerId;
    public int timerSource;
    public long timestamp;
    public String customizedName;
    public String scene;
    public String sceneInfo;

    public StatusRequest(long conferenceId, String memberSid, String mediaStatus) {
        super(TYPE);
        this.timerSource = -1;
        this.sceneInfo = "";
        this.conferenceId = conferenceId;
        sid = memberSid;
        // With status and ability at -1, putParams leaves both out.
        this.status = -1;
        ability = -1;
        this.mediaStatus = mediaStatus;
        putParams();
    }

    public StatusRequest(VoiceRecord record) {
        super(TYPE);
        this.timerSource = -1;
        this.sceneInfo = "";
        ability = -1;
        // Record getters map onto fields as follows: id to cid, key to sid, title to selfAction,
        // remark to askUid, path to timerId, count to timerSource, url to customizedName, name to
        // scene, thumbnail to sceneInfo and index to ability. status is not assigned, so it keeps
        // 0 and putParams sends status 0.
        conferenceId = record.getId();
        sid = record.getKey();
        selfAction = record.getTitle();
        askUid = record.getRemark();
        timerId = record.getPath();
        timerSource = record.getCount();
        timestamp = record.getTimestamp();
        customizedName = record.getUrl();
        scene = record.getName();
        sceneInfo = record.getThumbnail();
        ability = record.getIndex();
        putParams();
    }

    public StatusRequest(long conferenceId, String sid, int status, int ability) {
        super(TYPE);
        timerSource = -1;
        sceneInfo = "";
        this.conferenceId = conferenceId;
        this.status = status;
        this.sid = sid;
        this.ability = ability;
        putParams();
    }

    /**
     * 用于同步远程状态
     */
    public StatusRequest(String action, int status) {
        super(TYPE);
        this.timerSource = -1;
        this.sceneInfo = "";
        this.ability = -1;
        // putParams is not called, so no cid or sid is sent, and the status argument goes out only
        // as auth_status.
        this.conferenceId = 0;
        putParam("action", "sync");
        putParam("self_action", action);
        putParam("auth_status", String.valueOf(status));
    }

    public final void putParams() {
        putParam("cid", String.valueOf(conferenceId));
        putParam("sid", String.valueOf(sid));
        // -1 means unset; for example, the (cid, sid, mediaStatus) constructor sends neither
        // status nor ability.
        if (status != -1) {
            putParam("status", String.valueOf(status));
        }
        if (ability != -1) {
            putParam("ability", String.valueOf(ability));
        }
        // A self action or a media status each mark the request as a broadcast.
        if (!TextUtils.isEmpty(selfAction)) {
            putParam("action", "broadcast");
            putParam("self_action", selfAction);
        }
        if (!TextUtils.isEmpty(askUid)) {
            putParam("ask_uid", askUid);
        }
        if (!TextUtils.isEmpty(mediaStatus)) {
            putParam("action", "broadcast");
            putParam("media_status", mediaStatus);
        }
        // timer_source and timestamp are sent only together with a timer id.
        if (!TextUtils.isEmpty(timerId)) {
            putParam("timer_id", timerId);
            putParam("timer_source", String.valueOf(timerSource));
            putParam("timestamp", String.valueOf(timestamp));
        }
        // customized_name goes out only for the customize_name self action.
        if ("customize_name".equals(selfAction)) {
            putParam("customized_name", customizedName);
        }
        // scene_info is sent together with scene; it holds the empty string the constructors set
        // unless a record supplied a thumbnail.
        if(!TextUtils.isEmpty(scene)){
            putParam("scene", scene);
            putParam("scene_info", sceneInfo);
        }
    }

    public static String getTopic() {
        return MultimediaRequest.getModule() + ":" + getType();
    }

    public static String getNotifyTopic() {
        return StatusRequest.getTopic() + "_notify";
    }

    public static String getType() {
        return TYPE;
    }

    public static String getNotifyType() {
        return StatusRequest.getType() + "_notify";
    }
}
