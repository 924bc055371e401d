/*
 * Wraps a native reply object with an int replyCode and a groups list of longs, exposed as
 * ArrayOfLong views through sessionJNI.
 */
package com.baidu.hi.elveren;

public class GroupFindByMembersAsyncReply extends ChannelParam {
    private transient long swigCPtr;

    public GroupFindByMembersAsyncReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.GroupFindByMembersAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(GroupFindByMembersAsyncReply obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Frees the native object only if this wrapper owns it, clearing the flag first. The pointer
     * is then zeroed so later accessor calls pass 0, and super.delete() always follows.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_GroupFindByMembersAsyncReply(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    @Override
    public void finalize() {
        delete();
    }

    /**
     * A zero pointer gives null; otherwise the ArrayOfLong is created with ownership false, so
     * deleting it does not call the native delete for the list.
     */
    public ArrayOfLong getGroups() {
        long cPtr = sessionJNI.GroupFindByMembersAsyncReply_groups_get(swigCPtr, this);
        return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
    }

    public int getReplyCode() {
        return sessionJNI.GroupFindByMembersAsyncReply_replyCode_get(swigCPtr, this);
    }

    public void setGroups(ArrayOfLong value) {
        sessionJNI.GroupFindByMembersAsyncReply_groups_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
    }

    public void setReplyCode(int value) {
        sessionJNI.GroupFindByMembersAsyncReply_replyCode_set(swigCPtr, this, value);
    }

    public GroupFindByMembersAsyncReply() {
        this(sessionJNI.new_GroupFindByMembersAsyncReply(), true);
    }

}
