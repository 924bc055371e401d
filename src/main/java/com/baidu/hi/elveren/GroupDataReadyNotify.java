/*
 * Wraps a native notification object whose one field is an array of group info records, exposed as
 * an ArrayOfGroupInfo wrapper.
 */
package com.baidu.hi.elveren;

public class GroupDataReadyNotify extends ChannelParam {
    private transient long swigCPtr;

    public GroupDataReadyNotify(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.GroupDataReadyNotify_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(GroupDataReadyNotify obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_GroupDataReadyNotify(swigCPtr);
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
     * A zero pointer becomes null; otherwise the wrapper is built with ownership false, so
     * deleting or finalizing it never calls the native delete for the array.
     */
    public ArrayOfGroupInfo getGroupInfos() {
        long cPtr = sessionJNI.GroupDataReadyNotify_groupInfos_get(swigCPtr, this);
        return (cPtr == 0) ? null : new ArrayOfGroupInfo(cPtr, false);
    }

    /**
     * getCPtr maps a null argument to 0, and the wrapper is passed as well so it stays reachable
     * while the native call runs.
     */
    public void setGroupInfos(ArrayOfGroupInfo value) {
        sessionJNI.GroupDataReadyNotify_groupInfos_set(swigCPtr, this, ArrayOfGroupInfo.getCPtr(value), value);
    }

    public GroupDataReadyNotify() {
        this(sessionJNI.new_GroupDataReadyNotify(), true);
    }

}
