/*
 * Wraps a native reply with an integer code, an integer ncount and a nested VerifyList, and
 * extends ChannelParam through an upcast pointer. The scalars go straight through sessionJNI,
 * while the list is passed in by raw pointer and returned as a non-owning VerifyList wrapper, so
 * releasing that wrapper frees nothing natively.
 */
package com.baidu.hi.elveren;

public class VerifyGetListReply extends ChannelParam {
    private transient long swigCPtr;

    /**
     * ChannelParam receives the pointer converted by the upcast call, while swigCPtr keeps the
     * unconverted pointer that this class's field calls use.
     */
    public VerifyGetListReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.VerifyGetListReply_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(VerifyGetListReply obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_VerifyGetListReply(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public void setCode(int value) {
        sessionJNI.VerifyGetListReply_code_set(swigCPtr, this, value);
    }

    public int getCode() {
        return sessionJNI.VerifyGetListReply_code_get(swigCPtr, this);
    }

    public void setNcount(int value) {
        sessionJNI.VerifyGetListReply_ncount_set(swigCPtr, this, value);
    }

    public int getNcount() {
        return sessionJNI.VerifyGetListReply_ncount_get(swigCPtr, this);
    }

    public void setResult(VerifyList value) {
        sessionJNI.VerifyGetListReply_result_set(swigCPtr, this, VerifyList.getCPtr(value), value);
    }

    public VerifyList getResult() {
        long cPtr = sessionJNI.VerifyGetListReply_result_get(swigCPtr, this);
        return (cPtr == 0) ? null : new VerifyList(cPtr, false);
    }

    public VerifyGetListReply() {
        this(sessionJNI.new_VerifyGetListReply(), true);
    }

}
