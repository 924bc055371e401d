/*
 * Wraps a native record that extends ChannelParam and holds a chat id, a chat type and one nested
 * record. This class keeps the derived address for its own field calls, while the base wrapper is
 * given the converted address. delete() frees the derived record when owned and then chains to the
 * base.
 */
package com.baidu.hi.elveren;

public class SysmsgReceiveFriendMsgNotify extends ChannelParam {
    private transient long nativePtr;

    public SysmsgReceiveFriendMsgNotify(long cPtr, boolean cMemoryOwn) {
        // The base receives the address returned by the SWIGUpcast call, while this class keeps
        // cPtr itself, so each level calls native code with the address of its own type.
        super(sessionJNI.SysmsgReceiveFriendMsgNotify_SWIGUpcast(cPtr), cMemoryOwn);
        nativePtr = cPtr;
    }

    public static long getCPtr(SysmsgReceiveFriendMsgNotify obj) {
        return (obj == null) ? 0 : obj.nativePtr;
    }

    /**
     * 内存释放
     */
    public synchronized void delete() {
        if (nativePtr != 0) {
            // swigCMemOwn is the inherited flag. Clearing it here, before the native free, means
            // it is already false when super.delete() runs below.
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_SysmsgReceiveFriendMsgNotify(nativePtr);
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
        return sessionJNI.SysmsgReceiveFriendMsgNotify_chatId_get(nativePtr, this);
    }

    public int getChatType() {
        return sessionJNI.SysmsgReceiveFriendMsgNotify_chatType_get(nativePtr, this);
    }

    public SysmsgFriendMsg getMsg() {
        long cPtr = sessionJNI.SysmsgReceiveFriendMsgNotify_msg_get(nativePtr, this);
        // The nested record is wrapped with ownership false, so its delete() only clears its own
        // address and the native record stays with this parent.
        return (cPtr == 0) ? null : new SysmsgFriendMsg(cPtr, false);
    }

    public void setChatId(long value) {
        sessionJNI.SysmsgReceiveFriendMsgNotify_chatId_set(nativePtr, this, value);
    }

    public void setChatType(int value) {
        sessionJNI.SysmsgReceiveFriendMsgNotify_chatType_set(nativePtr, this, value);
    }

    public void setMsg(SysmsgFriendMsg value) {
        // A null message is sent as address 0 through SysmsgFriendMsg.getCPtr.
        sessionJNI.SysmsgReceiveFriendMsgNotify_msg_set(nativePtr, this, SysmsgFriendMsg.getCPtr(value), value);
    }

    /**
     * 构造函数
     */
    public SysmsgReceiveFriendMsgNotify() {
        this(sessionJNI.new_SysmsgReceiveFriendMsgNotify(), true);
    }
}
