/*
 * Wraps a native request carrying one VerifyIgnoreInfo, layered over ChannelParam through an
 * upcast pointer. setInfo passes the info's raw pointer, or 0 for null, and getInfo wraps the
 * stored field without ownership, returning null if the pointer is 0.
 */
package com.baidu.hi.elveren;

public class VerifyIgnoreRequestParam extends ChannelParam {
    private transient long swigCPtr;

    public VerifyIgnoreRequestParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.VerifyIgnoreRequestParam_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(VerifyIgnoreRequestParam obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize() {
        delete();
    }

    /**
     * The ownership flag checked here is not declared in this class, and ChannelParam's
     * constructor received it from cMemoryOwn.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_VerifyIgnoreRequestParam(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public void setInfo(VerifyIgnoreInfo value) {
        sessionJNI.VerifyIgnoreRequestParam_info_set(swigCPtr, this, VerifyIgnoreInfo.getCPtr(value), value);
    }

    public VerifyIgnoreInfo getInfo() {
        long cPtr = sessionJNI.VerifyIgnoreRequestParam_info_get(swigCPtr, this);
        return (cPtr == 0) ? null : new VerifyIgnoreInfo(cPtr, false);
    }

    public VerifyIgnoreRequestParam() {
        this(sessionJNI.new_VerifyIgnoreRequestParam(), true);
    }

}
