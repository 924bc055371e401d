/*
 * Declares the callback interface for conference and call events. State, member list, mute, share,
 * screen, timer, record and registration changes arrive through the on... methods. A few members
 * work the other way: they ask the implementation to build an invite message, update or save
 * conferences, query contact status, send a file chunk or count phones. Methods returning int hand
 * back a result code produced by the implementation. Nothing declared here fixes the calling
 * thread or the order of calls.
 */
package app.multimedia;

import app.meeting.state2.RegisterEntity;
import app.voice.request.CallSession;
import app.voice.request.PhoneEntity2;
import app.voice.request.VoiceRecord;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.util.List;

public interface ConferenceCallback {
    void onShareTimer(long from, long cid, long timestamp, String timeStr);

    void onCallSession(final CallSession call);

    /**
     * The argument order is limit then index. That is the reverse of the FileEventNames
     * constructor, which takes index then limit and keeps an EntityBatch of the same type as its
     * listener.
     */
    void onEntityBatch(long uid, long time, int limit, int index, EntityBatch entity);

    void onUserState(long uid, String type, String location);

    String buildInviteMessage(final long cid, final String location, final String confName);

    /**
     * 更新通话状态
     *
     * @param callType  类型
     * @param netStatus 用户状态
     * @param state     通话状态
     * @return 操作结果
     */
    int updateConference(int callType, long cid, long telephone, String location,
                         int flag, int netStatus, long timestamp, int state);

    /**
     * from2 is passed as it stands; the member list arrives whole rather than in pages.
     */
    void onMembersSync(int callType, int netStatus, long cid, long from2, String location,
                       List<ConferenceMember> list, boolean audioOnly, String confName);

    void onNotify(final long uid, final String id, final String version, final String method, final long timestamp);

    void onPageChanged(long cid, String confNo, final int current, final int maximum);

    /**
     * 通话变化
     *
     * @param callType  类型
     * @param netStatus 状态
     * @param call      通话
     */
    void onCallChanged(int callType, int netStatus, int state, int quality, Call call,
                       boolean audioOnly, int mediaType, boolean selfMuted);

    /**
     * The page, total, memberCount, locked, quality, audioOnly and mediaType parameters match
     * fields of ConferenceMemberResponse of the same meaning.
     */
    void onMemberListUpdate(int callType, int netStatus, int page, int total, final long cid, String confName,
                            List<ConferenceMember> list, int memberCount, int quality, boolean audioOnly, int mediaType, boolean locked);

    void onTextEvent(String cid, String id, String msg);

    void onShareStateChanged(int callType, int netStatus, int share, int quality, long cid, String location, ConferenceMember member, int shareAll, boolean audioOnly);

    int queryContactStatus(List<Long> telephone);

    int saveConferences(List<Conference> list);

    void onScreenEvent(int callType, int showType, long cid, long uid, String sender, String action);

    void onRecordUpdate(VoiceRecord record);

    void onVoiceRecord(VoiceRecord record);

    void sendFileChunk(String id, String path, String phone, int random, byte[] body, long timestamp);

    int getStatus();

    void onMemberLeft(int callType, int netStatus, long cid, long number, int flag, String phone);

    void onMemberJoined(int callType, int netStatus, long cid, long number, String phone, int state);

    /**
     * Unlike the other time values in this interface, timestamp here is an int rather than a long.
     */
    void onConferenceStateChanged(int callType, int netStatus, int state, int quality, long cid, String location, ConferenceMember member, int timestamp, int flag, String content);

    void onMuteChanged(int callType, int netStatus, long cid, long number, String phone, int state, boolean flag);

    void onRegisterResult(RegisterEntity entity);

    int countPhones(int callType, long from, List<PhoneEntity2> list);
}
