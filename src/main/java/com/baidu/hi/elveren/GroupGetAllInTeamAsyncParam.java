/*
 * Wraps a native parameter object with one long tid field, read and written through sessionJNI
 * using the stored pointer.
 */
package com.baidu.hi.elveren;

public class GroupGetAllInTeamAsyncParam extends ChannelParam {
    private transient long swigCPtr;

    public GroupGetAllInTeamAsyncParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.GroupGetAllInTeamAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(GroupGetAllInTeamAsyncParam obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Only an owning wrapper frees its native object, and the flag is cleared first so repeat
     * calls skip the free; super.delete() runs on every call.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_GroupGetAllInTeamAsyncParam(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    @Override
    public void finalize() {
        delete();
    }

    public long getTid() {
        return sessionJNI.GroupGetAllInTeamAsyncParam_tid_get(swigCPtr, this);
    }

    public void setTid(long value) {
        sessionJNI.GroupGetAllInTeamAsyncParam_tid_set(swigCPtr, this, value);
    }

    /**
     * Allocates a new native object and owns it.
     */
    public GroupGetAllInTeamAsyncParam() {
        this(sessionJNI.new_GroupGetAllInTeamAsyncParam(), true);
    }

}
