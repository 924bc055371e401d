/*
 * Wraps a native record of a long basemsgid and integer vid and type, each field read and written
 * through sessionJNI with the pointer swigCPtr. The wrapper frees the record in delete, at most
 * once and only if it owns it. The no-argument constructor creates an owned record, and
 * VerifyIgnoreRequestParam hands out non-owning views of one.
 */
package com.baidu.hi.elveren;

public class VerifyIgnoreInfo {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public VerifyIgnoreInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public static long getCPtr(VerifyIgnoreInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_VerifyIgnoreInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public void setBasemsgid(long value) {
        sessionJNI.VerifyIgnoreInfo_basemsgid_set(swigCPtr, this, value);
    }

    public long getBasemsgid() {
        return sessionJNI.VerifyIgnoreInfo_basemsgid_get(swigCPtr, this);
    }

    /**
     * vid is an int here, while VerifyList stores its last vids as long values.
     */
    public void setVid(int value) {
        sessionJNI.VerifyIgnoreInfo_vid_set(swigCPtr, this, value);
    }

    public int getVid() {
        return sessionJNI.VerifyIgnoreInfo_vid_get(swigCPtr, this);
    }

    public void setType(int value) {
        sessionJNI.VerifyIgnoreInfo_type_set(swigCPtr, this, value);
    }

    public int getType() {
        return sessionJNI.VerifyIgnoreInfo_type_get(swigCPtr, this);
    }

    public VerifyIgnoreInfo() {
        this(sessionJNI.new_VerifyIgnoreInfo(), true);
    }

}
