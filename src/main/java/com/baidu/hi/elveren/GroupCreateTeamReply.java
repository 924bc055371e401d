/*
 * Wraps a native reply object with an int code and a long tid, each read or written by passing the
 * stored pointer and this wrapper to sessionJNI.
 */
package com.baidu.hi.elveren;

public class GroupCreateTeamReply extends ChannelParam {
    private transient long swigCPtr;

    public GroupCreateTeamReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.GroupCreateTeamReply_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(GroupCreateTeamReply obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Only an owning wrapper frees its native object, and the flag is cleared before the free, so
     * repeat calls (including the one from finalize) skip it; super.delete() still runs every
     * time.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_GroupCreateTeamReply(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    @Override
    public void finalize() {
        delete();
    }

    public int getCode() {
        return sessionJNI.GroupCreateTeamReply_code_get(swigCPtr, this);
    }

    public long getTid() {
        return sessionJNI.GroupCreateTeamReply_tid_get(swigCPtr, this);
    }

    public void setCode(int value) {
        sessionJNI.GroupCreateTeamReply_code_set(swigCPtr, this, value);
    }

    public void setTid(long value) {
        sessionJNI.GroupCreateTeamReply_tid_set(swigCPtr, this, value);
    }

    public GroupCreateTeamReply() {
        this(sessionJNI.new_GroupCreateTeamReply(), true);
    }

}
