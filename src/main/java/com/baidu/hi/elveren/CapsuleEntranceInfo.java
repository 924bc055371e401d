/*
 * Wraps a native record with a type number and two name strings. Each getter and setter reads or
 * writes the native field through sessionJNI at once and keeps no Java copy, so values always
 * reflect the native state. swigCMemOwn decides whether delete, which finalize also calls, frees
 * the record.
 */
package com.baidu.hi.elveren;

public class CapsuleEntranceInfo {
    private transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public CapsuleEntranceInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public static long getCPtr(CapsuleEntranceInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize() {
        delete();
    }

    /**
     * The pointer is cleared after the first call, so the record is freed at most once. It is
     * freed only when this wrapper owns it.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_CapsuleEntranceInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public void setCapsuleType(int value) {
        sessionJNI.CapsuleEntranceInfo_capsuleType_set(swigCPtr, this, value);
    }

    public int getCapsuleType() {
        return sessionJNI.CapsuleEntranceInfo_capsuleType_get(swigCPtr, this);
    }

    public void setCapsuleName(String value) {
        sessionJNI.CapsuleEntranceInfo_capsuleName_set(swigCPtr, this, value);
    }

    public String getCapsuleName() {
        return sessionJNI.CapsuleEntranceInfo_capsuleName_get(swigCPtr, this);
    }

    public void setCapsuleNameEn(String value) {
        sessionJNI.CapsuleEntranceInfo_capsuleNameEn_set(swigCPtr, this, value);
    }

    public String getCapsuleNameEn() {
        return sessionJNI.CapsuleEntranceInfo_capsuleNameEn_get(swigCPtr, this);
    }

    /**
     * Creates a new native record that this wrapper owns, so it is freed on delete or finalize.
     */
    public CapsuleEntranceInfo() {
        this(sessionJNI.new_CapsuleEntranceInfo(), true);
    }

}
