/*
 * Wraps a native parameter object that holds one name string, which getName and setName read and
 * write through sessionJNI using the stored pointer.
 */
package com.baidu.hi.elveren;

public class GroupCreateTeamParam extends ChannelParam {
    private transient long swigCPtr;

    public GroupCreateTeamParam(long cPtr, boolean cMemoryOwn) {
        // The base class gets the pointer converted by the upcast call, while this class keeps the
        // original for its own accessor calls.
        super(sessionJNI.GroupCreateTeamParam_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(GroupCreateTeamParam obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_GroupCreateTeamParam(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    @Override
    public void finalize() {
        delete();
    }

    public String getName() {
        return sessionJNI.GroupCreateTeamParam_name_get(swigCPtr, this);
    }

    public void setName(String value) {
        sessionJNI.GroupCreateTeamParam_name_set(swigCPtr, this, value);
    }

    public GroupCreateTeamParam() {
        this(sessionJNI.new_GroupCreateTeamParam(), true);
    }

}
