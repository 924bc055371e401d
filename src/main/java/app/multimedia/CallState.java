/*
 * Extends an incoming notification with mutable state: a start time, a count, active and pending
 * member lists, an index, a second member, a call type and an auto-retry flag. Plain setters and
 * getters let callers update this state step by step.
 */
package app.multimedia;

import com.baidu.hi.voice.entities.ConferenceMember;

import android.text.TextUtils;

import java.util.List;

public class CallState extends IncomingNotify {
    public long startTime;
    public int count;

    public List<ConferenceMember> activeMembers;
    public int index;
    public List<ConferenceMember> pendingMembers;
    public ConferenceMember member2;
    public String callType;
    public boolean autoRetry;


    /**
     * Writes the same member into both the inherited member field and member2, so needsUserInfo
     * checks this member.
     */
    public void setMember2(ConferenceMember member) {
        this.member = member;
        this.member2 = member;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getCount() {
        return count;
    }

    public List<ConferenceMember> getActiveMembers() {
        return activeMembers;
    }

    public int getIndex() {
        return index;
    }

    public List<ConferenceMember> getPendingMembers() {
        return pendingMembers;
    }

    public ConferenceMember getMember2() {
        return member2;
    }

    public String getCallType() {
        return callType;
    }

    public boolean isBatchCall() {
        // Only the exact string batch_call counts; a null callType gives false.
        return "batch_call".equals(callType);
    }

    // 来电人的名字还不知道时需要查询
    public boolean needsUserInfo() {
        // False when no member is set; true when the member's display name is null or empty.
        return member != null && TextUtils.isEmpty(member.getDisplayName());
    }

    public boolean isAutoRetry() {
        return autoRetry;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setActiveMembers(List<ConferenceMember> activeMembers) {
        this.activeMembers = activeMembers;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPendingMembers(List<ConferenceMember> pendingMembers) {
        this.pendingMembers = pendingMembers;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }
}
