package app.multimedia;

import com.baidu.hi.voice.entities.ConferenceMember;

/**
 * Someone rejected a call (the reject notify), read from the params. The rejecter is the member
 * with the notify's uid.
 */
public class RejectNotify2 extends ServerResponse {
    public final long baseMsgId = getLongParam("s_basemsgid");
    public final long userId = getLongParam("uid");
    public final int type = getIntParam("type");
    public final long notifyId = getLongParam("id");
    public final long conferenceId = getLongParam("cid");
    public final String sessionId = getStringParamOr("sid", "");
    public final int meeting = getIntParam("meeting");
    public final int statusSeq = getIntParam("status_seq");
    public final int reason = getIntParamOr("reason", 1);
    public final String platform;
    /**
     * The reason texts a phone line sends, only for phone members.
     */
    public final String chineseReason;
    public final String englishReason;
    public final ConferenceMember member = new ConferenceMember();

    public RejectNotify2(ServerResponse base) {
        super(base.getService(), base.getFrom(), base.getTo(), base.getRequestId(), base.getCode(),
                base.getStatus(), base.getMessage(), base.getParams(), base.getBody());
        String plat = getStringParam("plat");
        platform = plat == null || plat.isEmpty() ? "unknown" : plat;
        chineseReason = getStringParam("cn_dis");
        englishReason = getStringParam("en_dis");
        member.imid = userId;
    }
}
