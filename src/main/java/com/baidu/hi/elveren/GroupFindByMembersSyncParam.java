/*
 * Wraps a native parameter object with an int maxCount and a members list of longs. It offers the
 * same accessors as the async parameter wrapper, but calls its own sessionJNI entry points.
 */
package com.baidu.hi.elveren;

public class GroupFindByMembersSyncParam extends ChannelParam {
    private transient long swigCPtr;

    /**
     * The base class gets the pointer from the upcast call, while swigCPtr keeps the given pointer
     * for this class's accessors; the ownership flag is handed to the base class.
     */
    public GroupFindByMembersSyncParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.GroupFindByMembersSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(GroupFindByMembersSyncParam obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_GroupFindByMembersSyncParam(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    @Override
    public void finalize() {
        delete();
    }

    public int getMaxCount() {
        return sessionJNI.GroupFindByMembersSyncParam_maxCount_get(swigCPtr, this);
    }

    /**
     * A zero pointer gives null; otherwise the result is a non-owning ArrayOfLong view whose
     * delete leaves the list alone.
     */
    public ArrayOfLong getMembers() {
        long cPtr = sessionJNI.GroupFindByMembersSyncParam_members_get(swigCPtr, this);
        return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
    }

    public void setMaxCount(int value) {
        sessionJNI.GroupFindByMembersSyncParam_maxCount_set(swigCPtr, this, value);
    }

    public void setMembers(ArrayOfLong value) {
        sessionJNI.GroupFindByMembersSyncParam_members_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
    }

    public GroupFindByMembersSyncParam() {
        this(sessionJNI.new_GroupFindByMembersSyncParam(), true);
    }

}
