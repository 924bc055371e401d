/*
 * Wraps a native reply carrying one can-use flag, with the same ownership and delete rules as the
 * other ChannelParam wrappers in this package.
 */
package com.baidu.hi.elveren;

public class MsglabelPinMsgCanUseReply extends ChannelParam {
    private transient long swigCPtr;

    public MsglabelPinMsgCanUseReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.MsglabelPinMsgCanUseReply_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(MsglabelPinMsgCanUseReply obj) {
        return obj == null?0L:obj.swigCPtr;
    }

    /**
     * With cMemoryOwn false the pointer is only zeroed and no native delete runs here; only an
     * owning wrapper passes its pointer to sessionJNI's delete.
     */
    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MsglabelPinMsgCanUseReply(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

        super.delete();
    }

    public void finalize() {
        this.delete();
    }

    public boolean getCanUse() {
        return sessionJNI.MsglabelPinMsgCanUseReply_canUse_get(this.swigCPtr, this);
    }

    public void setCanUse(boolean value) {
        sessionJNI.MsglabelPinMsgCanUseReply_canUse_set(this.swigCPtr, this, value);
    }

    public MsglabelPinMsgCanUseReply() {
        this(sessionJNI.new_MsglabelPinMsgCanUseReply(), true);
    }
}
