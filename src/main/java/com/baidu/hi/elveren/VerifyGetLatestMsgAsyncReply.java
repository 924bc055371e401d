/*
 * Wraps a native reply holding an integer code and a nested VerifyResult. It extends ChannelParam
 * through an upcast pointer while keeping its own raw pointer for the field calls. delete frees
 * the native reply when owned and then calls ChannelParam's delete.
 */
package com.baidu.hi.elveren;

public class VerifyGetLatestMsgAsyncReply extends ChannelParam {
    private transient long swigCPtr;

    public VerifyGetLatestMsgAsyncReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.VerifyGetLatestMsgAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(VerifyGetLatestMsgAsyncReply obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_VerifyGetLatestMsgAsyncReply(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public void setCode(int value) {
        sessionJNI.VerifyGetLatestMsgAsyncReply_code_set(swigCPtr, this, value);
    }

    public int getCode() {
        return sessionJNI.VerifyGetLatestMsgAsyncReply_code_get(swigCPtr, this);
    }

    public void setResult(VerifyResult value) {
        // A null value is sent as pointer 0 through VerifyResult.getCPtr.
        sessionJNI.VerifyGetLatestMsgAsyncReply_result_set(swigCPtr, this, VerifyResult.getCPtr(value), value);
    }

    public VerifyResult getResult() {
        // The returned VerifyResult is built with ownership false, so deleting it never frees the
        // nested native data, and a 0 pointer yields null.
        long cPtr = sessionJNI.VerifyGetLatestMsgAsyncReply_result_get(swigCPtr, this);
        return (cPtr == 0) ? null : new VerifyResult(cPtr, false);
    }

    public VerifyGetLatestMsgAsyncReply() {
        this(sessionJNI.new_VerifyGetLatestMsgAsyncReply(), true);
    }

}
