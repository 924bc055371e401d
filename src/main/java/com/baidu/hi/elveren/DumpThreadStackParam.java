/*
 * Wraps a native ChannelParam subtype carrying one int property. The base class is given the
 * upcast handle, and this class keeps its own. delete frees this record if owned, clearing the
 * inherited ownership flag before super.delete runs.
 */
package com.baidu.hi.elveren;

public class DumpThreadStackParam extends ChannelParam {
    private transient long swigCPtr;

    public DumpThreadStackParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.DumpThreadStackParam_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(DumpThreadStackParam obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    public void finalize() {
        this.delete();
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_DumpThreadStackParam(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

        // Reached even when this handle was already 0, so the base delete runs on every call.
        super.delete();
    }

    public void setThreadId(int value) {
        sessionJNI.DumpThreadStackParam_threadId_set(this.swigCPtr, this, value);
    }

    public int getThreadId() {
        return sessionJNI.DumpThreadStackParam_threadId_get(this.swigCPtr, this);
    }

    public DumpThreadStackParam() {
        this(sessionJNI.new_DumpThreadStackParam(), true);
    }
}
