/*
 * Holds one reject notice for a call: the call type, ids, the rejecting member, reason, session
 * id, token, extra text, reject and retry counts, and flags for push and for rejects made by this
 * user or by this user's other client. Its fields are public and are also reachable through
 * getters and setters. hasRetries is the only derived value, and toString prints a subset of the
 * fields.
 */
package app.multimedia;

import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;

public class RejectNotify {
    public Call.CallType confType;
    public long id;
    public long cid;
    /**
     * May be null; toString then prints "null" for it.
     */
    public ConferenceMember rejecter;
    public int rejectReason;
    public String sid;
    public String token;
    public String extra;
    public int rejectCount;
    public boolean pushed;
    /**
     * Both self flags start false, so a notice counts as coming from someone else until they are
     * set.
     */
    public boolean selfReject = false;
    public boolean selfOtherClientReject = false;
    /**
     * Only hasRetries reads it here, and nothing in this class decrements it.
     */
    public int retryCount;

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getCid() {
        return cid;
    }

    public String getExtra() {
        return extra;
    }

    public Call.CallType getConfType() {
        return confType;
    }

    public String getToken() {
        return token;
    }

    public long getId() {
        return id;
    }

    public int getRejectCount() {
        return rejectCount;
    }

    public int getRejectReason() {
        return rejectReason;
    }

    public ConferenceMember getRejecter() {
        return rejecter;
    }

    public String getSid() {
        return sid;
    }

    /**
     * True only for a positive retryCount; zero or a negative count gives false.
     */
    public boolean hasRetries() {
        return retryCount > 0;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setConfType(Call.CallType type) {
        confType = type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRejectCount(int rejectCount) {
        this.rejectCount = rejectCount;
    }

    public boolean isPushed() {
        return pushed;
    }

    public void setPushed(boolean pushed) {
        this.pushed = pushed;
    }

    public void setRejectReason(int rejectReason) {
        this.rejectReason = rejectReason;
    }

    public void setRejecter(ConferenceMember rejecter) {
        this.rejecter = rejecter;
    }

    public boolean isSelfReject() {
        return selfReject;
    }

    public void setSelfReject(boolean selfReject) {
        this.selfReject = selfReject;
    }

    public boolean isSelfOtherClientReject() {
        return selfOtherClientReject;
    }

    public void setSelfOtherClientReject(boolean selfOtherClientReject) {
        this.selfOtherClientReject = selfOtherClientReject;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Leaves out token, extra, rejectCount, retryCount and pushed, and prints sid in single
     * quotes.
     */
    @Override
    public String toString() {
        return "RejectNotify{" +
                "isSelfRejectNotify=" + selfReject +
                ", isSelfOtherClientRejectNotify=" + selfOtherClientReject +
                ", confType=" + confType +
                ", id=" + id +
                ", cid=" + cid +
                ", rejecter=" + rejecter +
                ", rejectReason=" + rejectReason +
                ", sid='" + sid + '\'' +
                '}';
    }
}
