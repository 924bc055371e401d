/*
 * Wraps a native record for a pinned message: chat id and type, base and second message ids, plus
 * operator and operate time values. Unlike the notify classes it has no base class, so it keeps
 * its own ownership flag and its delete ends without a base call. Each getter and setter forwards
 * the pointer and this object to sessionJNI.
 */
package com.baidu.hi.elveren;

public class MsglabelPinMsgData {
    private transient long swigCPtr;
    /**
     * True when this wrapper must delete the native record; cleared just before delete passes the
     * pointer on.
     */
    protected transient boolean swigCMemOwn;

    public MsglabelPinMsgData(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Returns 0 for null, so callers can pass an absent record as a native pointer of 0.
     */
    public static long getCPtr(MsglabelPinMsgData obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MsglabelPinMsgData(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    public void finalize() {
        this.delete();
    }

    public long getChatId() {
        return sessionJNI.MsglabelPinMsgData_chatId_get(this.swigCPtr, this);
    }

    public int getChatType() {
        return sessionJNI.MsglabelPinMsgData_chatType_get(this.swigCPtr, this);
    }

    public long getPinOperateTime() {
        return sessionJNI.MsglabelPinMsgData_pinOperateTime_get(this.swigCPtr, this);
    }

    public long getPinOperator() {
        return sessionJNI.MsglabelPinMsgData_pinOperator_get(this.swigCPtr, this);
    }

    public long getSBasemsgid() {
        return sessionJNI.MsglabelPinMsgData_sBasemsgid_get(this.swigCPtr, this);
    }

    public long getSMsgid2() {
        return sessionJNI.MsglabelPinMsgData_sMsgid2_get(this.swigCPtr, this);
    }

    public void setChatId(long value) {
        sessionJNI.MsglabelPinMsgData_chatId_set(this.swigCPtr, this, value);
    }

    public void setChatType(int value) {
        sessionJNI.MsglabelPinMsgData_chatType_set(this.swigCPtr, this, value);
    }

    public void setPinOperateTime(long value) {
        sessionJNI.MsglabelPinMsgData_pinOperateTime_set(this.swigCPtr, this, value);
    }

    public void setPinOperator(long value) {
        sessionJNI.MsglabelPinMsgData_pinOperator_set(this.swigCPtr, this, value);
    }

    public void setSBasemsgid(long value) {
        sessionJNI.MsglabelPinMsgData_sBasemsgid_set(this.swigCPtr, this, value);
    }

    public void setSMsgid2(long value) {
        sessionJNI.MsglabelPinMsgData_sMsgid2_set(this.swigCPtr, this, value);
    }

    /**
     * Allocates a new native record through sessionJNI and wraps it with ownership true, so delete
     * or the finalizer later passes it to the native delete.
     */
    public MsglabelPinMsgData() {
        this(sessionJNI.new_MsglabelPinMsgData(), true);
    }
}
