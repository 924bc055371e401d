/*
 * Wraps a native reply holding one int reply code, with ChannelParam given the upcast address and
 * this class keeping its own pointer for the accessors.
 */
package com.baidu.hi.elveren;

public class MsglabelOperateMsgTopAsyncReply extends ChannelParam {
    private transient long swigCPtr;

    public MsglabelOperateMsgTopAsyncReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.MsglabelOperateMsgTopAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(MsglabelOperateMsgTopAsyncReply obj) {
        return obj == null?0L:obj.swigCPtr;
    }

    /**
     * Example: an instance from the no-arg constructor owns its pointer, so the first call deletes
     * it and zeroes the pointer; a later call finds 0 and only reaches the base delete.
     */
    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MsglabelOperateMsgTopAsyncReply(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

        super.delete();
    }

    public void finalize() {
        this.delete();
    }

    public int getReplyCode() {
        return sessionJNI.MsglabelOperateMsgTopAsyncReply_replyCode_get(this.swigCPtr, this);
    }

    public void setReplyCode(int value) {
        sessionJNI.MsglabelOperateMsgTopAsyncReply_replyCode_set(this.swigCPtr, this, value);
    }

    public MsglabelOperateMsgTopAsyncReply() {
        this(sessionJNI.new_MsglabelOperateMsgTopAsyncReply(), true);
    }
}
