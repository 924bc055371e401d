/*
 * Holds the parsed reply to a request that adds members to a call: the full member list, the newly
 * added members, result and error codes, a retry count, and flags for ring receipt and recording.
 * Once both lists are set, copyMemberState fills each added member's terminal type from the
 * matching entry of the full list. hasActiveMember only scans the full list, and isBatchCall only
 * tests the action string.
 */
package com.baidu.hi.voice.channel;

import com.baidu.hi.voice.entities.ConferenceMember;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * <li> 请求返回成员列表
 */
public class AddMemberResponse {

    public List<ConferenceMember> members; //入会成员列表
    public List<ConferenceMember> addedMembers; //新加入成员

    public int resultCode;
    public String action;
    public int retryCount; //重试次数
    public String message;
    public int count; //成员个数
    public boolean ringReceipt; //振铃回执
    public boolean recording; //是否正在录音

    public int errorCode;

    /**
     * Returns true as soon as one non-null entry of members reports isCisco(). A null list, an
     * empty list or a list holding only null entries gives false.
     */
    public boolean hasActiveMember() {
        if (this.members == null) {
            return false;
        }

        for (ConferenceMember member : members) {
            if (member != null && member.isCisco()) {
                return true;
            }
        }
        return false;
    }

    // 按 imid 将 members 中的终端类型同步到 addedMembers
    public void copyMemberState(){
        // If either list is null this does nothing, so it can be called before both lists are
        // filled.
        if (members == null || addedMembers == null){
            return;
        }
        // Every added member is compared with every member, n×m checks in all. When several
        // members share an imid, the last one in the list sets the terminal type, and added
        // members with no match keep the type they had.
        for(ConferenceMember addedMember : addedMembers){
            for(ConferenceMember mem : members){
                if (mem.imid == addedMember.imid){
                    addedMember.terminalType = mem.terminalType;
                }
            }
        }
    }


    public List<ConferenceMember> getMembers() {
        return members;
    }

    public List<ConferenceMember> getAddedMembers() {
        return addedMembers;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getMessage() {
        return message;
    }

    public String getAction() {
        return action;
    }

    public int getCount() {
        return count;
    }

    public int getErrorCode() {
        return errorCode;
    }


    public boolean isRingReceipt() {
        return ringReceipt;
    }

    public boolean isRecording() {
        return this.recording;
    }

    /**
     * Calling equals on the constant keeps a null action from throwing, and a null action gives
     * false.
     */
    public boolean isBatchCall(){
        return "batch_call".equals(action);
    }

    public void setRingReceipt(boolean ringReceipt) {
        this.ringReceipt = ringReceipt;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setMembers(List<ConferenceMember> members) {
        this.members = members;
    }

    public void setAddedMembers(List<ConferenceMember> addedMembers) {
        this.addedMembers = addedMembers;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Source-retention annotation with no elements: the compiler drops it, so it holds nothing at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SceneInfo {
    }

    public static final int ERROR_NONE = -1;
    public static final int ERROR_UNKNOWN = -2;
}
