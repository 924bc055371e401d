/*
 * Wraps a native notification about a pin operation on a message: the chat id and type, the base
 * message id, the operation type, the pin creator and an error code. Every accessor is a thin call
 * into sessionJNI with this wrapper's own pointer, not the upcast pointer held by ChannelParam.
 * Ownership is fixed at construction and given up inside delete, which the finalizer also calls,
 * so this wrapper passes its native object to the native delete at most once.
 */
package com.baidu.hi.elveren;

public class MsglabelPinMsgOperateNotifyNotify extends ChannelParam {
    private transient long swigCPtr;

    /**
     * cPtr is stored unchanged while the base class gets the upcast result, so ChannelParam and
     * this class may hold different addresses for the same native object.
     */
    public MsglabelPinMsgOperateNotifyNotify(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.MsglabelPinMsgOperateNotifyNotify_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(MsglabelPinMsgOperateNotifyNotify obj) {
        return obj == null?0L:obj.swigCPtr;
    }

    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MsglabelPinMsgOperateNotifyNotify(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

        super.delete();
    }

    public void finalize() {
        this.delete();
    }

    public long getChatId() {
        return sessionJNI.MsglabelPinMsgOperateNotifyNotify_chatId_get(this.swigCPtr, this);
    }

    public int getChatType() {
        return sessionJNI.MsglabelPinMsgOperateNotifyNotify_chatType_get(this.swigCPtr, this);
    }

    public int getErrorCode() {
        return sessionJNI.MsglabelPinMsgOperateNotifyNotify_errorCode_get(this.swigCPtr, this);
    }

    public int getOpType() {
        return sessionJNI.MsglabelPinMsgOperateNotifyNotify_opType_get(this.swigCPtr, this);
    }

    public long getPinCreator() {
        return sessionJNI.MsglabelPinMsgOperateNotifyNotify_pinCreator_get(this.swigCPtr, this);
    }

    public long getSBasemsgid() {
        return sessionJNI.MsglabelPinMsgOperateNotifyNotify_sBasemsgid_get(this.swigCPtr, this);
    }

    public void setChatId(long value) {
        sessionJNI.MsglabelPinMsgOperateNotifyNotify_chatId_set(this.swigCPtr, this, value);
    }

    public void setChatType(int value) {
        sessionJNI.MsglabelPinMsgOperateNotifyNotify_chatType_set(this.swigCPtr, this, value);
    }

    public void setErrorCode(int value) {
        sessionJNI.MsglabelPinMsgOperateNotifyNotify_errorCode_set(this.swigCPtr, this, value);
    }

    public void setOpType(int value) {
        sessionJNI.MsglabelPinMsgOperateNotifyNotify_opType_set(this.swigCPtr, this, value);
    }

    public void setPinCreator(long value) {
        sessionJNI.MsglabelPinMsgOperateNotifyNotify_pinCreator_set(this.swigCPtr, this, value);
    }

    public void setSBasemsgid(long value) {
        sessionJNI.MsglabelPinMsgOperateNotifyNotify_sBasemsgid_set(this.swigCPtr, this, value);
    }

    /**
     * Creates and owns a fresh native notification; its fields hold whatever the native
     * constructor sets until the setters run.
     */
    public MsglabelPinMsgOperateNotifyNotify() {
        this(sessionJNI.new_MsglabelPinMsgOperateNotifyNotify(), true);
    }
}
