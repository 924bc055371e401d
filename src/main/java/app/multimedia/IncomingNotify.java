/*
 * Mutable record of an incoming call or conference invitation. It holds request and conference
 * ids, media type, call type, name, inviting member, schedule text, state, passcode, encryption,
 * priority, meeting, topic, sid, scene, upgrade, order_conf and base message id. Fields are public
 * and set one by one through setters. The class derives only two flags, isActive and isVideo, from
 * the raw codes.
 */
package app.multimedia;

import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;

public class IncomingNotify {
    public long requestId;
    public long cid;
    public long confId;
    public int mediaType;
    public Call.CallType type;
    public String confName;
    public ConferenceMember member;
    public String scheduleText;
    public int state;
    public String passcode;
    public boolean encrypt;
    public int priority;
    public int meeting;
    public long topicId;
    public String sid;
    public String scene;
    /**
     * upgrade and orderConf have setters but no getters here, so they can only be read through the
     * public fields.
     */
    public int upgrade;
    public String orderConf;
    public long baseMsgId;

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(final long topicId) {
        this.topicId = topicId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(final String sid) {
        this.sid = sid;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(final String scene) {
        this.scene = scene;
    }

    public void setUpgrade(final int upgrade) {
        this.upgrade = upgrade;
    }

    public void setOrderConf(final String orderConf) {
        this.orderConf = orderConf;
    }

    public long getBaseMsgId() {
        return baseMsgId;
    }

    public void setBaseMsgId(final long baseMsgId) {
        this.baseMsgId = baseMsgId;
    }

    public void setPasscode(final String passcode) {
        this.passcode = passcode;
    }

    public void setPriority(final int priority) {
        this.priority = priority;
    }

    public long getRequestId() {
        return requestId;
    }

    public long getCid() {
        return cid;
    }

    public String getConfName() {
        return confName;
    }

    public Call.CallType getType() {
        return type;
    }

    public long getConfId() {
        return confId;
    }

    public ConferenceMember getMember() {
        return member;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getState() {
        return state;
    }

    public String getScheduleText() {
        return scheduleText;
    }

    public int getMeeting() {
        return meeting;
    }

    public String getPasscode() {
        return passcode;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    /**
     * True only when state is exactly 1. Every other value, including the default 0, reads as not
     * active.
     */
    public boolean isActive() {
        return state == 1;
    }

    /**
     * True only when mediaType is 2. The default 0 and any other code give false.
     */
    public boolean isVideo() {
        return mediaType == 2;
    }

    public void setRequestId(final long requestId) {
        this.requestId = requestId;
    }

    public void setCid(final long cid) {
        this.cid = cid;
    }

    public void setConfName(final String confName) {
        this.confName = confName;
    }

    public void setType(final Call.CallType type) {
        this.type = type;
    }

    public void setEncrypt(final boolean encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * Prints only type (labelled confType), confId (labelled id), cid, mediaType, confName and
     * encrypt. For example, with no type set: IncomingNotify{confType=null, id=5, cid=7,
     * mediaType=2, confName='x', encrypt=false}. The passcode and all other fields are left out.
     */
    @Override
    public String toString() {
        return "IncomingNotify{" +
                "confType=" + type +
                ", id=" + confId +
                ", cid=" + cid +
                ", mediaType=" + mediaType +
                ", confName='" + confName + '\'' +
                ", encrypt=" + encrypt +
                '}';
    }

    public void setConfId(final long confId) {
        this.confId = confId;
    }

    public void setMember(final ConferenceMember member) {
        this.member = member;
    }

    public void setMediaType(final int mediaType) {
        this.mediaType = mediaType;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public void setScheduleText(final String scheduleText) {
        this.scheduleText = scheduleText;
    }

    public void setMeeting(final int meeting) {
        this.meeting = meeting;
    }
}
