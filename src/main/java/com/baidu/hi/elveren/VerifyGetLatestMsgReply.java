/*
 * Wraps a native reply whose only field is a VerifyResult. It sits on ChannelParam by passing it
 * the upcast pointer, while this class keeps the raw pointer for its own sessionJNI calls, and the
 * no-argument constructor allocates and owns the native reply.
 */
package com.baidu.hi.elveren;

public class VerifyGetLatestMsgReply extends ChannelParam {
    private transient long swigCPtr;

    public VerifyGetLatestMsgReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.VerifyGetLatestMsgReply_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(VerifyGetLatestMsgReply obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_VerifyGetLatestMsgReply(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public void setResult(VerifyResult value) {
        sessionJNI.VerifyGetLatestMsgReply_result_set(swigCPtr, this, VerifyResult.getCPtr(value), value);
    }

    public VerifyResult getResult() {
        // Each call makes a new non-owning wrapper over the same native field, or returns null
        // when the pointer is 0.
        long cPtr = sessionJNI.VerifyGetLatestMsgReply_result_get(swigCPtr, this);
        return (cPtr == 0) ? null : new VerifyResult(cPtr, false);
    }

    public VerifyGetLatestMsgReply() {
        this(sessionJNI.new_VerifyGetLatestMsgReply(), true);
    }

}
