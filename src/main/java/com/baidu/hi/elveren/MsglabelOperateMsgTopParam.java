/*
 * Wraps a native parameter object with message top entry data, an only-self flag and an int
 * operation type. Each accessor passes the stored pointer and this object to sessionJNI, so use it
 * only before delete zeroes that pointer.
 */
package com.baidu.hi.elveren;

public class MsglabelOperateMsgTopParam extends ChannelParam {
    private transient long swigCPtr;

    public MsglabelOperateMsgTopParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.MsglabelOperateMsgTopParam_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(MsglabelOperateMsgTopParam obj) {
        return obj == null?0L:obj.swigCPtr;
    }

    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MsglabelOperateMsgTopParam(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

        super.delete();
    }

    public void finalize() {
        this.delete();
    }

    /**
     * Returns null when the native field address is 0; otherwise it builds a wrapper around that
     * address with ownership false, so the result borrows from this object rather than owning it.
     */
    public MsglabelMsgTopData getMsgTop() {
        long cPtr = sessionJNI.MsglabelOperateMsgTopParam_msgTop_get(this.swigCPtr, this);
        return cPtr == 0L?null:new MsglabelMsgTopData(cPtr, false);
    }

    public boolean getOnlySelf() {
        return sessionJNI.MsglabelOperateMsgTopParam_onlySelf_get(this.swigCPtr, this);
    }

    public int getOpType() {
        return sessionJNI.MsglabelOperateMsgTopParam_opType_get(this.swigCPtr, this);
    }

    /**
     * A null value reaches sessionJNI as pointer 0 through getCPtr, and passing the wrapper as
     * well keeps it reachable for the whole native call.
     */
    public void setMsgTop(MsglabelMsgTopData value) {
        sessionJNI.MsglabelOperateMsgTopParam_msgTop_set(this.swigCPtr, this, MsglabelMsgTopData.getCPtr(value), value);
    }

    public void setOnlySelf(boolean value) {
        sessionJNI.MsglabelOperateMsgTopParam_onlySelf_set(this.swigCPtr, this, value);
    }

    public void setOpType(int value) {
        sessionJNI.MsglabelOperateMsgTopParam_opType_set(this.swigCPtr, this, value);
    }

    public MsglabelOperateMsgTopParam() {
        this(sessionJNI.new_MsglabelOperateMsgTopParam(), true);
    }
}
