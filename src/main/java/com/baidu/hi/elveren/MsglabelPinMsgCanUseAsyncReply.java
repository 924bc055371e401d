/*
 * Wraps a native reply holding a can-use flag and an int reply code, built on ChannelParam through
 * an upcast pointer. Ownership follows the constructor: the no-arg form allocates and owns a
 * native object, and the two-arg form owns one only when cMemoryOwn is true.
 */
package com.baidu.hi.elveren;

public class MsglabelPinMsgCanUseAsyncReply extends ChannelParam {
    private transient long swigCPtr;

    /**
     * The base class gets the pointer returned by the upcast call, while swigCPtr keeps the
     * original cPtr that this class's accessors pass to sessionJNI.
     */
    public MsglabelPinMsgCanUseAsyncReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.MsglabelPinMsgCanUseAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(MsglabelPinMsgCanUseAsyncReply obj) {
        return obj == null?0L:obj.swigCPtr;
    }

    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MsglabelPinMsgCanUseAsyncReply(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

        super.delete();
    }

    public void finalize() {
        this.delete();
    }

    public boolean getCanUse() {
        return sessionJNI.MsglabelPinMsgCanUseAsyncReply_canUse_get(this.swigCPtr, this);
    }

    public int getReplyCode() {
        return sessionJNI.MsglabelPinMsgCanUseAsyncReply_replyCode_get(this.swigCPtr, this);
    }

    public void setCanUse(boolean value) {
        sessionJNI.MsglabelPinMsgCanUseAsyncReply_canUse_set(this.swigCPtr, this, value);
    }

    public void setReplyCode(int value) {
        sessionJNI.MsglabelPinMsgCanUseAsyncReply_replyCode_set(this.swigCPtr, this, value);
    }

    public MsglabelPinMsgCanUseAsyncReply() {
        this(sessionJNI.new_MsglabelPinMsgCanUseAsyncReply(), true);
    }
}
