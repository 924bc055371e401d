/*
 * Request wrapper holding one KuLinkPackT inside its native record, with getPack and setPack
 * passing that nested record by pointer through sessionJNI.
 */
package com.baidu.hi.elveren;

public class KuLinkGetInfo2Param extends ChannelParam {
    private transient long swigCPtr;

    public KuLinkGetInfo2Param(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.KuLinkGetInfo2Param_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(KuLinkGetInfo2Param obj) {
        return null == obj ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_KuLinkGetInfo2Param(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
        super.delete();
    }

    public void finalize() {
        this.delete();
    }

    public KuLinkPackT getPack() {
        long cPtr = sessionJNI.KuLinkGetInfo2Param_pack_get(this.swigCPtr, this);
        // Wraps the nested record with ownership false; a 0 pointer from native becomes null.
        return (cPtr == 0) ? null : new KuLinkPackT(cPtr, false);
    }

    public void setPack(KuLinkPackT value) {
        // getCPtr turns a null pack into pointer 0 before the native setter runs.
        sessionJNI.KuLinkGetInfo2Param_pack_set(this.swigCPtr, this, KuLinkPackT.getCPtr(value), value);
    }

    /**
     * Allocates a new native record and owns it.
     */
    public KuLinkGetInfo2Param() {
        this(sessionJNI.new_KuLinkGetInfo2Param(), true);
    }
}
