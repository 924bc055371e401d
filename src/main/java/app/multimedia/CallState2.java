/*
 * Mutable holder for one call's start and end times, call type, last-seen time, error code, retry
 * count and active flag. Every field is public and also has a plain getter and setter, so callers
 * may use either; no value is checked or kept consistent with another, so for instance endTime can
 * be set before startTime.
 */
package app.multimedia;

import com.baidu.hi.voice.entities.Call;

public class CallState2 {

    public long startTime;
    public long endTime;
    public Call.CallType callType;
    public long lastSeen;
    public int errorCode;
    public int retries;
    public boolean active;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public Call.CallType getCallType() {
        return callType;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getRetries() {
        return retries;
    }

    public boolean isActive() {
        return active;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCallType(Call.CallType callType) {
        this.callType = callType;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


}
