/*
 * Wraps a native reply record that carries a result code, a group id, a name and a nested
 * verify-code object, and reads and writes each field by passing the stored pointer and this
 * wrapper to sessionJNI. Instances come either from the no-argument constructor, which allocates a
 * new native object and owns it, or from an existing pointer with an ownership flag.
 */
package com.baidu.hi.elveren;

public class GroupCreateReply extends ChannelParam {
    private transient long swigCPtr;

    public GroupCreateReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.GroupCreateReply_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(GroupCreateReply obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_GroupCreateReply(swigCPtr);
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
        return sessionJNI.GroupCreateReply_code_get(swigCPtr, this);
    }

    public long getGid() {
        return sessionJNI.GroupCreateReply_gid_get(swigCPtr, this);
    }

    public String getName() {
        return sessionJNI.GroupCreateReply_name_get(swigCPtr, this);
    }

    /**
     * A zero pointer from sessionJNI becomes null. Otherwise the VerifyCode wrapper is built with
     * ownership false, so deleting it never calls the native delete for that object.
     */
    public VerifyCode getVCode() {
        long cPtr = sessionJNI.GroupCreateReply_vCode_get(swigCPtr, this);
        return (cPtr == 0) ? null : new VerifyCode(cPtr, false);
    }

    public void setCode(int value) {
        sessionJNI.GroupCreateReply_code_set(swigCPtr, this, value);
    }

    public void setGid(long value) {
        sessionJNI.GroupCreateReply_gid_set(swigCPtr, this, value);
    }

    public void setName(String value) {
        sessionJNI.GroupCreateReply_name_set(swigCPtr, this, value);
    }

    public void setVCode(VerifyCode value) {
        sessionJNI.GroupCreateReply_vCode_set(swigCPtr, this, VerifyCode.getCPtr(value), value);
    }

    public GroupCreateReply() {
        this(sessionJNI.new_GroupCreateReply(), true);
    }

}
