package app.voice.request;

import com.baidu.hi.voice.entities.Call;

/**
 * 类描述：拒接/挂断一次通话时上报给服务端的会话信息
 */
public class SessionLog {
    public final Call.CallType callType; // 通话类型（双人/多人）
    public final long conferenceId; // 会议ID（双人通话为对方imid）
    public final long cid; // 本次通话ID
    public final long callId; // 本次通话ID，拒接时据此匹配当前通话
    public final int callKind; // 通话的本地序号，-1 表示未知
    public final int reason; // 拒接原因
    public final int type; // 媒体类型
    public final String message; // 拒接时回复给对方的文字，可为空
    public final boolean local; // 是否由本端操作发起

    /**
     * @param callType 通话类型
     * @param conferenceId 会议ID
     * @param callId 本次通话ID
     * @param callKind 通话的本地序号，-1 表示未知
     * @param reason 拒接原因
     * @param type 媒体类型
     * @param local 是否由本端操作发起
     */
    public SessionLog(Call.CallType callType, long conferenceId, long callId, long callKind, int reason,
                      int type, boolean local) {
        this(callType, conferenceId, callId, callKind, reason, type, null, local);
    }

    public SessionLog(Call.CallType callType, long conferenceId, long callId, long callKind, int reason,
                      int type, String message, boolean local) {
        this.callType = callType;
        this.conferenceId = conferenceId;
        this.cid = callId;
        this.callId = callId;
        this.callKind = (int) callKind;
        this.reason = reason;
        this.type = type;
        this.message = message;
        this.local = local;
    }
}
