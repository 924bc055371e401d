/*
 * Declares the outgoing operations of the call protocol as one contract: starting two-party, phone
 * and multi-party calls, accepting, rejecting, cancelling, hanging up and transferring them,
 * adding members, querying contacts, conference states, members, lists and user config, and
 * pushing status, feedback and call-end notices. Only the query methods, sendMessages and
 * askCertificate return a value; every other method is void, so any answer to those requests has
 * to come back by some path other than the return value.
 */
package app.multimedia;

import androidx.annotation.NonNull;

import app.meeting.state2.RegisterEntity;
import app.voice.request.CallSession;
import app.voice.request.PhoneEntity2;
import app.voice.request.VoiceRecord;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.util.List;

/**
 * The requests of the call protocol the call core sends: create, join, hang up, query and notify.
 */
public interface ActivityStack {
    /**
     * The phone variant of a two-party call takes a reason and a tag, while createDoubleConference
     * takes an encrypted flag instead.
     */
    void createDoublePstnCall(int type, int scene, int scheme, int term, long noticeId, String srcTraceId, ConferenceMember contact, int state, int reason, String tag);
    void sendSystemMessage(RegisterEntity info);
    int queryContacts(List<Long> uidList);
    int queryConferenceStates(List<Conference> conferenceList);
    /**
     * Takes the same values as GetMemberRequest's constructor, in the same order, with biz in the
     * memberType place.
     */
    int queryMembers(int term, long uid, long cid, String sid, int fromIndex, int toIndex, long timestamp, int biz);
    void queryConfList(long uid, long timestamp, int fromIndex, int toIndex, EntityBatch event);
    void sendAck(String confId, String accessToken, String uid, int option, byte[] param, long sessionId);
    void rejectCall(int type, int term, long noticeId, long cid, int reason, String sid);
    void cancelCall(int type, int term, long noticeId, long cid, String sourceTag, int reason);
    void notifyMediaStatus(VoiceRecord event);
    void notifyFeedback(long id, String oid, String content, String origin, long timestamp);
    void createMultiConference(int type, int scene, int scheme, int term, long noticeId, String srcTraceId, List<ConferenceMember> members, int state, int callType, boolean encrypted, int reason, boolean quickRecord);
    void hangupCall(int type, int term, long noticeId, long cid, String sid, int reason, boolean keepalive);
    void notifyCallEnd(long uid, String oid, int code, int type);
    void acceptCall(int type, int scene, int scheme, int term, Call call, boolean upgrade, int state, boolean keepAlive);
    void addMembers(int type, int scene, long noticeId, long cid, String sid, List<ConferenceMember> members, boolean encrypted, String srcTraceId);
    void transferCall(long callId, long conferenceId, long cid, String txId);
    String askCertificate(long uid, String hostname, String password);
    int queryUserConfig();
    void createDoubleConference(int type, int scene, int scheme, int term, long noticeId, String srcTraceId, ConferenceMember contact, int state, boolean encrypted);
    void notifyEvent(@NonNull CallSession event);
    void batchCall(int state, int scene, long noticeId, long cid, String sid, String srcTraceId);
    void notifyStatus(VoiceRecord event);
    void notifyCallState(long uid, String oid, String state);
    int sendMessages(int type, long noticeId, List<PhoneEntity2> members);
    void queryCallInfo(String action, String sign, String srcTraceId);
}
