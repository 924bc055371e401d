/*
 * Wraps a native reply object holding an int code and a nested GroupInfo record; getInfo returns a
 * non-owning view, and setInfo passes a GroupInfo's pointer in.
 */
package com.baidu.hi.elveren;

public class GroupDiscoverReply extends ChannelParam {
    private transient long swigCPtr;

    public GroupDiscoverReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.GroupDiscoverReply_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(GroupDiscoverReply obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_GroupDiscoverReply(swigCPtr);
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
        return sessionJNI.GroupDiscoverReply_code_get(swigCPtr, this);
    }

    /**
     * A zero pointer gives null. Any other value gives a GroupInfo built with ownership false, so
     * deleting that wrapper leaves the native record untouched.
     */
    public GroupInfo getInfo() {
        long cPtr = sessionJNI.GroupDiscoverReply_info_get(swigCPtr, this);
        return (cPtr == 0) ? null : new GroupInfo(cPtr, false);
    }

    public void setCode(int value) {
        sessionJNI.GroupDiscoverReply_code_set(swigCPtr, this, value);
    }

    /**
     * getCPtr sends a null value as pointer 0, and the value itself is passed too, which keeps it
     * reachable during the call.
     */
    public void setInfo(GroupInfo value) {
        sessionJNI.GroupDiscoverReply_info_set(swigCPtr, this, GroupInfo.getCPtr(value), value);
    }

    public GroupDiscoverReply() {
        this(sessionJNI.new_GroupDiscoverReply(), true);
    }

}
