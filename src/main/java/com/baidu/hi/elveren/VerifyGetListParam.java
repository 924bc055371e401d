/*
 * Wraps a native request that carries a VerifyNextPageInfo, on top of ChannelParam through an
 * upcast pointer. The setter passes the page info's raw pointer to sessionJNI, and the getter
 * wraps the stored field without taking ownership.
 */
package com.baidu.hi.elveren;

public class VerifyGetListParam extends ChannelParam {
    private transient long swigCPtr;

    public VerifyGetListParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.VerifyGetListParam_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(VerifyGetListParam obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize() {
        delete();
    }

    /**
     * Frees this class's native object first, when owned, then leaves the base part to
     * ChannelParam.delete.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_VerifyGetListParam(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public void setNextPageInfo(VerifyNextPageInfo value) {
        sessionJNI.VerifyGetListParam_nextPageInfo_set(swigCPtr, this, VerifyNextPageInfo.getCPtr(value), value);
    }

    public VerifyNextPageInfo getNextPageInfo() {
        long cPtr = sessionJNI.VerifyGetListParam_nextPageInfo_get(swigCPtr, this);
        return (cPtr == 0) ? null : new VerifyNextPageInfo(cPtr, false);
    }

    public VerifyGetListParam() {
        this(sessionJNI.new_VerifyGetListParam(), true);
    }

}
