/*
 * Request wrapper whose single field is a KnowledgeSaveToRlwikiInfo record held inside the native
 * parameter. When owned, it frees its own record on delete() and then defers to ChannelParam.
 */
package com.baidu.hi.elveren;

public class KnowledgeSaveToRlwikiParam extends ChannelParam {
    private transient long swigCPtr;

    public KnowledgeSaveToRlwikiParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.KnowledgeSaveToRlwikiParam_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(KnowledgeSaveToRlwikiParam obj) {
        return null == obj ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_KnowledgeSaveToRlwikiParam(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
        super.delete();
    }

    public void finalize() {
        this.delete();
    }

    public KnowledgeSaveToRlwikiInfo getSaveInfo() {
        // The returned wrapper is built with ownership false, so deleting or finalizing it never
        // frees the embedded record; a 0 from native maps to null.
        long cPtr = sessionJNI.KnowledgeSaveToRlwikiParam_saveInfo_get(this.swigCPtr, this);
        return (cPtr == 0) ? null : new KnowledgeSaveToRlwikiInfo(cPtr, false);
    }

    public void setSaveInfo(KnowledgeSaveToRlwikiInfo value) {
        // A null value reaches native code as pointer 0 through getCPtr.
        sessionJNI.KnowledgeSaveToRlwikiParam_saveInfo_set(this.swigCPtr, this,
                KnowledgeSaveToRlwikiInfo.getCPtr(value), value);
    }

    public KnowledgeSaveToRlwikiParam() {
        this(sessionJNI.new_KnowledgeSaveToRlwikiParam(), true);
    }
}
