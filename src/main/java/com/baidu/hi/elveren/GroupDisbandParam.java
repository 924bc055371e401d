/*
 * Wraps a native parameter object with one long gid field, read and set through sessionJNI using
 * the stored pointer.
 */
package com.baidu.hi.elveren;

public class GroupDisbandParam extends ChannelParam {
    private transient long swigCPtr;

    public GroupDisbandParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.GroupDisbandParam_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(GroupDisbandParam obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_GroupDisbandParam(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    @Override
    public void finalize() {
        delete();
    }

    public long getGid() {
        return sessionJNI.GroupDisbandParam_gid_get(swigCPtr, this);
    }

    public void setGid(long value) {
        sessionJNI.GroupDisbandParam_gid_set(swigCPtr, this, value);
    }

    /**
     * Allocates a fresh native object and takes ownership, so delete or finalize will free it;
     * wrappers built from an existing pointer own it only when told to.
     */
    public GroupDisbandParam() {
        this(sessionJNI.new_GroupDisbandParam(), true);
    }

}
