/*
 * Parses a keep-alive notification from a server response. Most fields read their params in
 * initializers, which run after super() has stored the base params; the constructor body then
 * fills the remaining final fields, applies fallback values and normalizes platform and scene.
 */
package app.multimedia;

public class KeepAliveNotify extends ServerResponse {

    public final long baseMsgId = getLongParam("s_basemsgid");

    //用户id
    public final long uid = getLongParam("uid");

    public final int type = getIntParam("type");
    public final long id = getLongParam("id");
    //会议id
    public final long cid = getLongParam("cid");
    public String platform = getStringParam("plat");
    public String scene = getStringParam("scene");

    public final int meeting = getIntParam("meeting");
    public final int reason;

    public String enDis;
    public String cnDis;

    public final int statusSeq = getIntParam("status_seq");

    public final int mediaType;
    public final String action = getStringParam("action");
    public final String sid;

    public final int totalNum = getIntParam("total_num");

    public final int aliveNum;
    public final int allUserNum;
    public final boolean keepalive;

    public KeepAliveNotify(ServerResponse base) {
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
        aliveNum = getIntParam("alive_num");
        allUserNum = getIntParam("all_user_num");
        // An empty platform becomes unknown but a null one stays null; a null or empty scene
        // becomes default.
        if (platform != null && platform.isEmpty()) {
            platform = "unknown";
        }
        if (scene == null || scene.isEmpty()) {
            scene = "default";
        }
        // keepalive is true for any nonzero value, with 0 as the fallback; reason falls back to 1
        // and sid to an empty string.
        keepalive = getIntParamOr("keepalive", 0) != 0;
        reason = getIntParamOr("reason", 1);
        sid = getStringParamOr("sid", "");


        // en_dis and cn_dis are read only for the pstn platform and stay null otherwise; this
        // check runs after the unknown substitution above.
        if("pstn".equals(platform)){
            enDis = getStringParam("en_dis");
            cnDis = getStringParam("cn_dis");
        }

        mediaType = getIntParam("media_type");
    }

}
