/*
 * Wraps a native record holding a base message id and an int status, reached through a raw
 * pointer; every getter and setter forwards that pointer and this object to sessionJNI. The no-arg
 * constructor allocates a native instance and takes ownership, while the two-arg one wraps an
 * existing pointer and owns it only when told to.
 */
package com.baidu.hi.elveren;

public class MsglabelMsgTopStatusData {
    /**
     * Native address of the wrapped record; 0 means none was given or delete has already run.
     */
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public MsglabelMsgTopStatusData(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(MsglabelMsgTopStatusData obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MsglabelMsgTopStatusData(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    public void finalize() {
        this.delete();
    }

    public long getSBasemsgid() {
        return sessionJNI.MsglabelMsgTopStatusData_sBasemsgid_get(this.swigCPtr, this);
    }

    public int getStatus() {
        return sessionJNI.MsglabelMsgTopStatusData_status_get(this.swigCPtr, this);
    }

    public void setSBasemsgid(long value) {
        sessionJNI.MsglabelMsgTopStatusData_sBasemsgid_set(this.swigCPtr, this, value);
    }

    public void setStatus(int value) {
        sessionJNI.MsglabelMsgTopStatusData_status_set(this.swigCPtr, this, value);
    }

    public MsglabelMsgTopStatusData() {
        this(sessionJNI.new_MsglabelMsgTopStatusData(), true);
    }
}
