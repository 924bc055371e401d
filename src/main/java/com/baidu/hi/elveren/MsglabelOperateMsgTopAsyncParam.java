/*
 * Wraps a native parameter object for an operation on a message top entry, carrying the entry
 * data, an only-self flag and an int operation type. It extends ChannelParam, whose constructor
 * receives the address returned by the upcast call, while this class keeps the original cPtr for
 * its own accessors.
 */
package com.baidu.hi.elveren;

public class MsglabelOperateMsgTopAsyncParam extends ChannelParam {
    private transient long swigCPtr;

    public MsglabelOperateMsgTopAsyncParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.MsglabelOperateMsgTopAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(MsglabelOperateMsgTopAsyncParam obj) {
        return obj == null?0L:obj.swigCPtr;
    }

    /**
     * Hands the native object to sessionJNI's delete only if this wrapper owns it, clearing the
     * owning flag before the call and zeroing the pointer after, so a second delete or the
     * finalizer skips that step; the base delete always runs last.
     */
    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MsglabelOperateMsgTopAsyncParam(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

        super.delete();
    }

    public void finalize() {
        this.delete();
    }

    public MsglabelMsgTopData getMsgTop() {
        long cPtr = sessionJNI.MsglabelOperateMsgTopAsyncParam_msgTop_get(this.swigCPtr, this);
        return cPtr == 0L?null:new MsglabelMsgTopData(cPtr, false);
    }

    public boolean getOnlySelf() {
        return sessionJNI.MsglabelOperateMsgTopAsyncParam_onlySelf_get(this.swigCPtr, this);
    }

    public int getOpType() {
        return sessionJNI.MsglabelOperateMsgTopAsyncParam_opType_get(this.swigCPtr, this);
    }

    public void setMsgTop(MsglabelMsgTopData value) {
        sessionJNI.MsglabelOperateMsgTopAsyncParam_msgTop_set(this.swigCPtr, this, MsglabelMsgTopData.getCPtr(value), value);
    }

    public void setOnlySelf(boolean value) {
        sessionJNI.MsglabelOperateMsgTopAsyncParam_onlySelf_set(this.swigCPtr, this, value);
    }

    public void setOpType(int value) {
        sessionJNI.MsglabelOperateMsgTopAsyncParam_opType_set(this.swigCPtr, this, value);
    }

    public MsglabelOperateMsgTopAsyncParam() {
        this(sessionJNI.new_MsglabelOperateMsgTopAsyncParam(), true);
    }
}
