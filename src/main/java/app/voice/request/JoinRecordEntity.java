/*
 * Holds what a call record keeps for rejoining a call: thread id, conference id, session id,
 * members, media type and connection flags. The two list helpers split the members into registered
 * IM ids and phone keys of anonymous PSTN members. JoinMultiConfEntity reads its ids and member
 * count from this record.
 */
package app.voice.request;

import com.baidu.hi.voice.entities.ConferenceMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：通话记录欲恢复到主动对话的信息实体
 */
public class JoinRecordEntity {
    public final long tid; // 普通通话对应的消息窗口线程ID
    public final long cid; // 电话会议的会议ID
    public final String sid; // 本次通话的会议ID
    public final List<ConferenceMember> members; // 当前电话会议的所有参与者信息
    public final int mediaType; // 通话类型
    public final boolean keepConnected; // 语音通话是否保持连接
    public final boolean encrypt; // 语音通话是否采用安全连接

    /**
     * 构造方法
     *  @param tid 普通通话对应的消息窗口线程ID
     * @param cid 电话会议的会议ID
     * @param sid 本次通话的会议ID
     * @param members 当前电话会议的所有参与者信息
     * @param isEncrypt 语音通话是否采用安全连接
     */
    public JoinRecordEntity(long tid, long cid, String sid, List<ConferenceMember> members,
                            int mediaType,boolean keepConnected, boolean isEncrypt) {
        this.tid = tid;
        this.cid = cid;
        this.sid = sid;
        this.members = members;
        this.mediaType = mediaType;
        this.keepConnected = keepConnected;
        this.encrypt = isEncrypt;
    }

    /**
     * 获取普通IMID
     *
     * @return 普通IMID
     */
    public List<Long> getRegularImids() {
        final List<Long> result = new ArrayList<>();
        // members must be non-null. Anonymous members are skipped, so a list of two registered
        // members and one anonymous phone member yields two ids.
        for (ConferenceMember member : members) {
            if (!member.isAnonymousUser()) {
                result.add(member.imid);
            }
        }
        return result;
    }

    /**
     * 获取SKYPE ID
     *
     * @return SKYPE ID
     */
    public List<String> getSkypeIds() {
        final List<String> result = new ArrayList<>();
        for (ConferenceMember member : members) {
            // Only members that are both anonymous and PSTN contribute their phoneKey; anonymous
            // members that are not PSTN appear in neither list.
            if (member.isAnonymousUser() && member.isPstn()) {
                result.add(member.phoneKey);
            }
        }
        return result;
    }

    /**
     * 获取当前的CID
     */
    public long getCid() {
        return cid;
    }

    /**
     * @return 获取当前的媒体类型
     */
    public int getMediaType() {
        return mediaType;
    }

    /**
     * 获取当前的会员
     */
    public List<ConferenceMember> getMembers() {
        return members;
    }

    /**
     * 获取当前的sid
     */
    public String getSid() {
        return sid;
    }

    /**
     * 获取当前的TID
     */
    public long getTid() {
        return tid;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public boolean isKeepConnected() {
        return keepConnected;
    }

    /**
     * flutter and priority are public fields with no setter here, and the constructor does not set
     * them, so they default to false and 0.
     */
    public boolean flutter; // 请求来自 Flutter 页面
    public int priority; // 会议优先级

    public boolean isFlutter() {
        return flutter;
    }

    public int getPriority() {
        return priority;
    }
    public boolean isVideo() {
        return mediaType == 2;
    }

    @Override
    public String toString() {
        return "JoinRecordEntity{" +
                "tid=" + tid +
                ", cid=" + cid +
                ", sid='" + sid + '\'' +
                ", members=" + members +
                ", mediaType=" + mediaType +
                ", keepConnected=" + keepConnected +
                ", encrypt=" + encrypt +
                '}';
    }
}
