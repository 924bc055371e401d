/*
 * Join data for a one-to-one call that adds the other side's user id, one conference member and
 * that member's client version to the base join fields. It is built either from a Conference,
 * taking the first entry of its member list, or from explicit values.
 */
package app.voice.request;

import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.util.List;

public class JoinDoubleConfEntity extends JoinBaseEntity {
    public final long oppositeUid;
    public String version2;
    public ConferenceMember member;

    /**
     * 构造方法
     *
     * @param conference 会议的实体
     * @param oppositeUid 对端的id
     */
    public JoinDoubleConfEntity(Conference conference, long oppositeUid, boolean ring, boolean keepConnected) {
        super(conference.cid, conference.sid, ring, keepConnected, conference.version, conference.mediaType, conference.encrypt, conference.meeting);
        this.oppositeUid = oppositeUid;
        List<ConferenceMember> members = conference.members;
        // member and version2 stay null when the conference has no members, and a null first
        // member also leaves version2 null.
        if (members != null && !members.isEmpty()){
            this.member = members.get(0);
            if (member != null){
                version2 = conference.members.get(0).clientVersion;
            }
        }
    }

    /**
     * Values are stored as given; member and version2 are not checked against each other.
     */
    public JoinDoubleConfEntity(long oppositeUid,long cid, String sid,boolean ring,boolean keepConnected,
                                String version2, int version, ConferenceMember member,int mediaType,boolean isEncrypt,int meeting) {
        super(cid, sid, ring, keepConnected, version, mediaType,isEncrypt,meeting);
        this.oppositeUid = oppositeUid;
        this.version2 = version2;
        this.member = member;

    }

    /**
     * @return 获取callee
     */
    public ConferenceMember getMember() {
        return member;
    }

    /**
     * @return 获取对端的id
     */
    public long getOppositeUid() {
        return oppositeUid;
    }

    /**
     * @return 获取客户端版本号
     */
    public String getVersion2() {
        return version2;
    }

    @Override
    public String toString() {
        return "JoinDoubleConfEntity{" +
                "oppositeUid=" + oppositeUid +
                ", version='" + version2 + '\'' +
                ", member=" + member +
                ", cid=" + cid +
                ", mediaType=" + mediaType +
                '}';
    }
}
