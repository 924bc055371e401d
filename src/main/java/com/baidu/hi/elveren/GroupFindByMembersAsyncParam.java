/*
 * Wraps a native parameter object with an int maxCount and a members list held as a native array
 * of longs, exposed through ArrayOfLong wrappers.
 */
package com.baidu.hi.elveren;

public class GroupFindByMembersAsyncParam extends ChannelParam {
    private transient long swigCPtr;

    public GroupFindByMembersAsyncParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.GroupFindByMembersAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(GroupFindByMembersAsyncParam obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_GroupFindByMembersAsyncParam(swigCPtr);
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
        return sessionJNI.GroupFindByMembersAsyncParam_maxCount_get(swigCPtr, this);
    }

    /**
     * Returns null when sessionJNI gives pointer 0. Otherwise it returns an ArrayOfLong that does
     * not own its pointer, so its delete never frees the list; the pointer comes straight from
     * this object.
     */
    public ArrayOfLong getMembers() {
        long cPtr = sessionJNI.GroupFindByMembersAsyncParam_members_get(swigCPtr, this);
        return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
    }

    public void setMaxCount(int value) {
        sessionJNI.GroupFindByMembersAsyncParam_maxCount_set(swigCPtr, this, value);
    }

    /**
     * Both the array's pointer (0 for null) and the wrapper are passed, which keeps the wrapper
     * reachable for the duration of the native call.
     */
    public void setMembers(ArrayOfLong value) {
        sessionJNI.GroupFindByMembersAsyncParam_members_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
    }

    public GroupFindByMembersAsyncParam() {
        this(sessionJNI.new_GroupFindByMembersAsyncParam(), true);
    }

}
