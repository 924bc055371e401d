/*
 * Wraps a native reply object whose only field is a groups list of longs, read as a non-owning
 * ArrayOfLong and written from any ArrayOfLong's pointer.
 */
package com.baidu.hi.elveren;

public class GroupFindByMembersSyncReply extends ChannelParam {
    private transient long swigCPtr;

    public GroupFindByMembersSyncReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.GroupFindByMembersSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(GroupFindByMembersSyncReply obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_GroupFindByMembersSyncReply(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    @Override
    public void finalize() {
        delete();
    }

    public ArrayOfLong getGroups() {
        long cPtr = sessionJNI.GroupFindByMembersSyncReply_groups_get(swigCPtr, this);
        return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
    }

    /**
     * getCPtr sends 0 for a null value, and the value is passed along so it stays reachable until
     * the native call returns.
     */
    public void setGroups(ArrayOfLong value) {
        sessionJNI.GroupFindByMembersSyncReply_groups_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
    }

    /**
     * Creates and owns a new native object, which delete or finalize frees.
     */
    public GroupFindByMembersSyncReply() {
        this(sessionJNI.new_GroupFindByMembersSyncReply(), true);
    }

}
