/*
 * Reply wrapper carrying an integer code and a nested KuLinkPackT, both reached through sessionJNI
 * by the stored pointer. delete() frees the record only when owned and then runs ChannelParam's
 * delete().
 */
package com.baidu.hi.elveren;

public class KuLinkGetInfo2Reply extends ChannelParam {
    private transient long swigCPtr;

    public KuLinkGetInfo2Reply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.KuLinkGetInfo2Reply_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }
    
    public static long getCPtr(KuLinkGetInfo2Reply obj) {
        return null == obj ? 0 : obj.swigCPtr;
    }
    
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_KuLinkGetInfo2Reply(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
        super.delete();
    }

    public void finalize() {
        this.delete();
    }

    public int getCode() {
        return sessionJNI.KuLinkGetInfo2Reply_code_get(this.swigCPtr, this);
    }

    public KuLinkPackT getPack() {
        long cPtr = sessionJNI.KuLinkGetInfo2Reply_pack_get(this.swigCPtr, this);
        // A fresh wrapper is made on every call and built with ownership false; null stands for a
        // 0 pointer.
        return (cPtr == 0) ? null : new KuLinkPackT(cPtr, false);
    }

    public void setCode(int value) {
        sessionJNI.KuLinkGetInfo2Reply_code_set(this.swigCPtr, this, value);
    }

    public void setPack(KuLinkPackT value) {
        // Both the pack's raw pointer and the pack object itself are passed; a null pack gives
        // pointer 0.
        sessionJNI.KuLinkGetInfo2Reply_pack_set(this.swigCPtr, this, KuLinkPackT.getCPtr(value), value);
    }

    public KuLinkGetInfo2Reply() {
        this(sessionJNI.new_KuLinkGetInfo2Reply(), true);
    }
}
