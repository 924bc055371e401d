/*
 * Common data for joining an existing call: the conference id cid, the session id sid, media type,
 * version, meeting value and ring, keep-connected and encryption flags. All of these are final and
 * set once by the constructor, which JoinDoubleConfEntity and JoinMultiConfEntity call; only the
 * flutter flag can change afterwards and defaults to false.
 */
package app.voice.request;

/**
 * 类描述：JOIN请求类的基类
 */
public class JoinBaseEntity {
    public final long cid;               // 电话会议的会议ID
    public final String sid;             // 本次通话的会议ID
    public final int mediaType;             // 通话类型
    public final int version;            // 版本号
    public final boolean ring;             // 是否振铃
    public final boolean keepConnected;    // 语音通话是否保持连接
    public final boolean encrypt;          // 语音通话是否采用安全连接
    public final int meeting;

    /**
     * 构造方法
     *
     * @param cid 电话会议的会议ID
     * @param sid 本次通话的会议ID
     */
    public JoinBaseEntity(long cid, String sid, boolean ring, boolean keepConnected, int version, int mediaType, boolean isEncrypt, int meeting) {
        // Arguments are stored as given; the parameter order is ring, keepConnected, version,
        // mediaType, which differs from the field order, so positional callers must follow the
        // constructor.
        this.cid = cid;
        this.sid = sid;
        this.ring = ring;
        this.keepConnected = keepConnected;
        this.version = version;
        this.mediaType = mediaType;
        this.encrypt = isEncrypt;
        this.meeting = meeting;
    }

    /**
     * 电话会议的会议ID
     */
    public long getCid() {
        return cid;
    }


    /**
     * @return 获取当前的通话类型
     */
    public int getMediaType() {
        return mediaType;
    }

    public int getMeeting() {
        return meeting;
    }

    /**
     * @return 获取会议room
     */
    public String getSid() {
        return sid;
    }

    /**
     * @return 获取版本号
     */
    public int getVersion() {
        return version;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public boolean isKeepConnected() {
        return keepConnected;
    }

    public boolean isRing() {
        return ring;
    }
    public boolean isVideo() {
        return mediaType == 2;
    }

    // 请求来自 Flutter 页面
    public boolean flutter;

    public boolean isFlutter() {
        return flutter;
    }

    public void setFlutter(boolean flutter) {
        this.flutter = flutter;
    }
}
