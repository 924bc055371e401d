/*
 * Wraps a native notification naming a chat by id and int type plus a base message id, all read
 * and written through sessionJNI with the stored pointer. It extends ChannelParam via an upcast
 * pointer and gives up its native part in delete, which the finalizer also calls.
 */
package com.baidu.hi.elveren;

public class MsglabelPinMsgClearedNotify extends ChannelParam {
    private transient long swigCPtr;

    public MsglabelPinMsgClearedNotify(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.MsglabelPinMsgClearedNotify_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(MsglabelPinMsgClearedNotify obj) {
        return obj == null?0L:obj.swigCPtr;
    }

    /**
     * Synchronized so a direct call and the finalizer cannot both pass the owned pointer to the
     * native delete; once the pointer is zeroed, every later call does nothing here apart from the
     * base delete.
     */
    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MsglabelPinMsgClearedNotify(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

        super.delete();
    }

    public void finalize() {
        this.delete();
    }

    public long getChatId() {
        return sessionJNI.MsglabelPinMsgClearedNotify_chatId_get(this.swigCPtr, this);
    }

    public int getChatType() {
        return sessionJNI.MsglabelPinMsgClearedNotify_chatType_get(this.swigCPtr, this);
    }

    public long getSBasemsgid() {
        return sessionJNI.MsglabelPinMsgClearedNotify_sBasemsgid_get(this.swigCPtr, this);
    }

    public void setChatId(long value) {
        sessionJNI.MsglabelPinMsgClearedNotify_chatId_set(this.swigCPtr, this, value);
    }

    public void setChatType(int value) {
        sessionJNI.MsglabelPinMsgClearedNotify_chatType_set(this.swigCPtr, this, value);
    }

    public void setSBasemsgid(long value) {
        sessionJNI.MsglabelPinMsgClearedNotify_sBasemsgid_set(this.swigCPtr, this, value);
    }

    public MsglabelPinMsgClearedNotify() {
        this(sessionJNI.new_MsglabelPinMsgClearedNotify(), true);
    }
}
