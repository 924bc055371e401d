/*
 * Wraps a native notification that names only a chat, by long id and int type; no changed ids are
 * read or written by these accessors. Like the other ChannelParam wrappers, it owns its native
 * object only when built with ownership true, and delete hands that object to sessionJNI at most
 * once before the base delete.
 */
package com.baidu.hi.elveren;

public class MsglabelPinMsgIdsChangedNotify extends ChannelParam {
    private transient long swigCPtr;

    public MsglabelPinMsgIdsChangedNotify(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.MsglabelPinMsgIdsChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(MsglabelPinMsgIdsChangedNotify obj) {
        return obj == null?0L:obj.swigCPtr;
    }

    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MsglabelPinMsgIdsChangedNotify(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

        super.delete();
    }

    /**
     * Runs delete when the object is collected; after an explicit delete the pointer is already 0,
     * so only the base delete is reached.
     */
    public void finalize() {
        this.delete();
    }

    public long getChatId() {
        return sessionJNI.MsglabelPinMsgIdsChangedNotify_chatId_get(this.swigCPtr, this);
    }

    public int getChatType() {
        return sessionJNI.MsglabelPinMsgIdsChangedNotify_chatType_get(this.swigCPtr, this);
    }

    public void setChatId(long value) {
        sessionJNI.MsglabelPinMsgIdsChangedNotify_chatId_set(this.swigCPtr, this, value);
    }

    public void setChatType(int value) {
        sessionJNI.MsglabelPinMsgIdsChangedNotify_chatType_set(this.swigCPtr, this, value);
    }

    public MsglabelPinMsgIdsChangedNotify() {
        this(sessionJNI.new_MsglabelPinMsgIdsChangedNotify(), true);
    }
}
