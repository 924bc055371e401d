/*
 * Join data for a multi-party call that adds thread id, a solo-member flag, adminImid,
 * order-conference mode, conference name, ring mode and a quick-record flag to the base join
 * fields. The three constructors fill these from a Conference, from a call-record JoinRecordEntity
 * plus a Conference, or from explicit values.
 */
package app.voice.request;

import com.baidu.hi.voice.entities.Conference;

public class JoinMultiConfEntity extends JoinBaseEntity {
    public final long tid;                 // 普通通话对应的消息窗口线程ID
    public final boolean soloMember;       // 通话邀请完成后，通话参与人是否只有自己一人
    public final long adminImid;           // 电话会议的拥有者。
    public final boolean orderConf;        // 是否是语音会议模式
    public final String confName;          // 会议主题
    public final int ringMode;
    public boolean quickRecord;            // 是否是录音
    /**
     * 构造方法
     *
     * @param conference 会议的实体
     */
    public JoinMultiConfEntity(Conference conference, boolean ring, boolean keepConnected, int ringMode) {
        super(conference.cid, conference.sid, ring, keepConnected, conference.version, conference.mediaType,conference.encrypt,conference.meeting);
        this.tid = conference.tid;
        // True when the conference has exactly one member; the members list must be non-null here.
        this.soloMember = conference.members.size() == 1;
        this.adminImid = conference.joinTime;
        // orderConf follows the conference's isAudioOnly result.
        this.orderConf = conference.isAudioOnly();
        this.confName = conference.displayName;
        this.ringMode = ringMode;
        // quickRecord is true only when the conference's ownerName is exactly "quick_record".
        if ("quick_record".equals(conference.ownerName)){
            this.quickRecord = true;
        } else {
            this.quickRecord = false;
        }
    }

    /**
     * 构造方法
     *
     * @param joinRecord 通话记录实体
     * @param conference 会议的实体
     */
    public JoinMultiConfEntity(JoinRecordEntity joinRecord, Conference conference, boolean ring,
                               boolean keepConnected, int ringMode) {
        // Ids, thread id and member count come from the record, while version, media type,
        // encryption, meeting, adminImid, conference name and orderConf come from the conference.
        // quickRecord is not set here and stays false unless setQuickRecord is called.
        super(joinRecord.getCid(), joinRecord.getSid(), ring, keepConnected, conference.version, conference.mediaType,conference.encrypt,conference.meeting);
        this.tid = joinRecord.getTid();
        this.soloMember = joinRecord.getMembers().size() == 1;
        this.adminImid = conference.joinTime;
        this.orderConf = conference.isAudioOnly();
        this.confName = conference.displayName;
        this.ringMode = ringMode;
    }

    public JoinMultiConfEntity(long tid, long cid, String sid, boolean soloMember,
                               boolean ring, boolean keepConnected, int version,int mediaType,long adminImid,
                               boolean orderConf, String confName, int ringMode, boolean isEncrypt, int meeting) {
        // quickRecord is likewise left false by this constructor.
        super(cid, sid, ring, keepConnected, version,mediaType,isEncrypt,meeting);
        this.tid = tid;
        this.soloMember = soloMember;
        this.adminImid = adminImid;
        this.orderConf = orderConf;
        this.confName = confName;
        this.ringMode = ringMode;
    }

    public long getAdminImid() {
        return adminImid;
    }

    public String getConfName() {
        return confName;
    }

    public int getRingMode() {
        return ringMode;
    }

    /**
     * 消息窗口线程ID
     */
    public long getTid() {
        return tid;
    }

    /**
     * 是否是语音会议模式
     */
    public boolean isOrderConf() {
        return orderConf;
    }

    /**
     * 通话邀请完成后，通话参与人是否只有自己一人
     */
    public boolean isSoloMember() {
        return soloMember;
    }

    public boolean isQuickRecord() {
        return quickRecord;
    }

    public void setQuickRecord(boolean quickRecord) {
        this.quickRecord = quickRecord;
    }

    @Override
    public String toString() {
        return "JoinMultiConfEntity{" +
                "adminImid=" + adminImid +
                ", cid=" + cid +
                ", mediaType=" + mediaType +
                ", encrypt=" + encrypt +
                ", meeting=" + meeting +
                '}';
    }
}
