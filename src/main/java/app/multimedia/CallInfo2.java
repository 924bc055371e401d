/*
 * Mutable holder for the state of one call: session and conference ids, the dialed number and
 * name, call type, retry count, a conference member, and mode, count, error and state codes. Every
 * field is public and also has a plain getter and setter, so callers may use either. No method
 * checks a value or links one field to another.
 */
package app.multimedia;

import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;

public class CallInfo2 {
    public long sessionId;
    public String number;
    public String name;
    public Call.CallType type;
    public int retryCount;
    public ConferenceMember member;
    public int mode;
    /**
     * count is read by hasCount, where zero or below means no count.
     */
    public int count;
    public int errorCode;
    public int stateCode;

    public long confId;
    /**
     * muted and locked start false. Every other field keeps the Java default (0 or null) until it
     * is set.
     */
    public boolean muted = false;
    public boolean locked = false;

    public void setCount(int count) {
        this.count = count;
    }

    public int getStateCode() {
        return stateCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getConfId() {
        return confId;
    }

    public String getNumber() {
        return number;
    }

    public Call.CallType getType() {
        return type;
    }

    public long getSessionId() {
        return sessionId;
    }

    public ConferenceMember getMember() {
        return member;
    }

    public int getMode() {
        return mode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * True only for a positive count. For example, 3 gives true, while 0 or -1 give false, so a
     * negative value passed to setCount reads as no count.
     */
    public boolean hasCount() {
        return count > 0;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setConfId(final long confId) {
        this.confId = confId;
    }

    public void setNumber(final String number) {
        this.number = number;
    }

    public void setType(final Call.CallType type) {
        this.type = type;
    }

    public void setSessionId(final long sessionId) {
        this.sessionId = sessionId;
    }

    public void setMember(final ConferenceMember member) {
        this.member = member;
    }

    public void setMode(final int mode) {
        this.mode = mode;
    }

    public void setRetryCount(final int retryCount) {
        this.retryCount = retryCount;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setMuted(final boolean muted) {
        this.muted = muted;
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
    }
}
