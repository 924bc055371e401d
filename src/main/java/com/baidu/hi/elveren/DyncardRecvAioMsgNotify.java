/*
 * Notification of a received in-window message for a dynamic card, built on ChannelParam: a native
 * record holding a nested DyncardAioInfo, a chat id and a chat type. The nested object is
 * exchanged as a native address, and the chat fields are exchanged as plain values, all through
 * sessionJNI. delete frees the derived record when this wrapper owns it, then always calls the
 * base class delete.
 */
package com.baidu.hi.elveren;

public class DyncardRecvAioMsgNotify extends ChannelParam {
    private transient long swigCPtr;

    public DyncardRecvAioMsgNotify(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.DyncardRecvAioMsgNotify_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(DyncardRecvAioMsgNotify obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_DyncardRecvAioMsgNotify(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public void setAioInfo(DyncardAioInfo value) {
        // DyncardAioInfo.getCPtr turns a null value into address 0 before the native setter runs.
        sessionJNI.DyncardRecvAioMsgNotify_aioInfo_set(swigCPtr, this, DyncardAioInfo.getCPtr(value), value);
    }

    public DyncardAioInfo getAioInfo() {
        // The returned DyncardAioInfo is built with ownership false, so it is not the owner of the
        // native data; a zero address yields null.
        long cPtr = sessionJNI.DyncardRecvAioMsgNotify_aioInfo_get(swigCPtr, this);
        return (cPtr == 0) ? null : new DyncardAioInfo(cPtr, false);
    }

    public void setChatId(long value) {
        sessionJNI.DyncardRecvAioMsgNotify_chatId_set(swigCPtr, this, value);
    }

    public long getChatId() {
        return sessionJNI.DyncardRecvAioMsgNotify_chatId_get(swigCPtr, this);
    }

    public void setChatType(int value) {
        sessionJNI.DyncardRecvAioMsgNotify_chatType_set(swigCPtr, this, value);
    }

    public int getChatType() {
        return sessionJNI.DyncardRecvAioMsgNotify_chatType_get(swigCPtr, this);
    }

    public DyncardRecvAioMsgNotify() {
        // Allocates and owns a new native notification.
        this(sessionJNI.new_DyncardRecvAioMsgNotify(), true);
    }
}
