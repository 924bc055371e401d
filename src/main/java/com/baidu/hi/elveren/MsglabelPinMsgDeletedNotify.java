/*
 * Wraps a native notification for one chat, by id and int type, that carries a list of message ids
 * as an ArrayOfLong. The list is read through a non-owning wrapper over the native field and
 * replaced by passing another wrapper's pointer to sessionJNI.
 */
package com.baidu.hi.elveren;

public class MsglabelPinMsgDeletedNotify extends ChannelParam {
    private transient long swigCPtr;

    public MsglabelPinMsgDeletedNotify(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.MsglabelPinMsgDeletedNotify_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(MsglabelPinMsgDeletedNotify obj) {
        return obj == null?0L:obj.swigCPtr;
    }

    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MsglabelPinMsgDeletedNotify(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

        super.delete();
    }

    public void finalize() {
        this.delete();
    }

    public long getChatId() {
        return sessionJNI.MsglabelPinMsgDeletedNotify_chatId_get(this.swigCPtr, this);
    }

    public int getChatType() {
        return sessionJNI.MsglabelPinMsgDeletedNotify_chatType_get(this.swigCPtr, this);
    }

    /**
     * Null only when the native field address is 0; the returned ArrayOfLong is built with
     * ownership false, so it refers into this notification rather than owning the list.
     */
    public ArrayOfLong getMsgIds() {
        long cPtr = sessionJNI.MsglabelPinMsgDeletedNotify_msgIds_get(this.swigCPtr, this);
        return cPtr == 0L?null:new ArrayOfLong(cPtr, false);
    }

    public void setChatId(long value) {
        sessionJNI.MsglabelPinMsgDeletedNotify_chatId_set(this.swigCPtr, this, value);
    }

    public void setChatType(int value) {
        sessionJNI.MsglabelPinMsgDeletedNotify_chatType_set(this.swigCPtr, this, value);
    }

    /**
     * A null list becomes pointer 0 via getCPtr; the wrapper itself is passed too, so it stays
     * reachable during the native call.
     */
    public void setMsgIds(ArrayOfLong value) {
        sessionJNI.MsglabelPinMsgDeletedNotify_msgIds_set(this.swigCPtr, this, ArrayOfLong.getCPtr(value), value);
    }

    public MsglabelPinMsgDeletedNotify() {
        this(sessionJNI.new_MsglabelPinMsgDeletedNotify(), true);
    }
}
