/*
 * Wraps a native record that extends ChannelParam and holds a chat id, a chat type and one nested
 * group record. The base wrapper holds the converted address while this class keeps the derived
 * one. delete() frees the derived record when owned and then always calls super.delete().
 */
package com.baidu.hi.elveren;

public class SysmsgReceiveGroupMsgNotify extends ChannelParam {
    private transient long nativePtr;

    public SysmsgReceiveGroupMsgNotify(long cPtr, boolean cMemoryOwn) {
        // cPtr is converted by the SWIGUpcast call before it reaches the base, and ownership is
        // handed to the base constructor.
        super(sessionJNI.SysmsgReceiveGroupMsgNotify_SWIGUpcast(cPtr), cMemoryOwn);
        nativePtr = cPtr;
    }

    public static long getCPtr(SysmsgReceiveGroupMsgNotify obj) {
        return (obj == null) ? 0 : obj.nativePtr;
    }

    /**
     * 内存释放
     */
    public synchronized void delete() {
        if (nativePtr != 0) {
            // The inherited flag is cleared before the native free, so super.delete() below runs
            // with ownership already false.
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_SysmsgReceiveGroupMsgNotify(nativePtr);
            }
            nativePtr = 0;
        }
        super.delete();
    }

    @Override
    public void finalize() {
        delete();
    }

    public long getChatId() {
        return sessionJNI.SysmsgReceiveGroupMsgNotify_chatId_get(nativePtr, this);
    }

    public int getChatType() {
        return sessionJNI.SysmsgReceiveGroupMsgNotify_chatType_get(nativePtr, this);
    }

    public SysmsgGroupMsg getMsg() {
        long cPtr = sessionJNI.SysmsgReceiveGroupMsgNotify_msg_get(nativePtr, this);
        // The nested record gets a new non-owning wrapper on each call, so deleting that wrapper
        // never frees the group record inside this parent.
        return (cPtr == 0) ? null : new SysmsgGroupMsg(cPtr, false);
    }

    public void setChatId(long value) {
        sessionJNI.SysmsgReceiveGroupMsgNotify_chatId_set(nativePtr, this, value);
    }

    public void setChatType(int value) {
        sessionJNI.SysmsgReceiveGroupMsgNotify_chatType_set(nativePtr, this, value);
    }

    public void setMsg(SysmsgGroupMsg value) {
        // SysmsgGroupMsg.getCPtr turns a null argument into address 0.
        sessionJNI.SysmsgReceiveGroupMsgNotify_msg_set(nativePtr, this, SysmsgGroupMsg.getCPtr(value), value);
    }

    /**
     * 构造函数
     */
    public SysmsgReceiveGroupMsgNotify() {
        this(sessionJNI.new_SysmsgReceiveGroupMsgNotify(), true);
    }
}
