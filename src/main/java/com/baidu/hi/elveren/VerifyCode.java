/*
 * Wraps a native record of four strings (url, code, time and period), each read and written by a
 * pair of sessionJNI calls keyed by the pointer swigCPtr. Ownership is decided at construction and
 * controls whether delete frees the record, and the no-argument constructor allocates one and owns
 * it.
 */
package com.baidu.hi.elveren;

public class VerifyCode {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public VerifyCode(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Gives 0 for a null wrapper, so callers can pass an absent object as a zero pointer.
     */
    public static long getCPtr(VerifyCode obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize() {
        delete();
    }

    /**
     * Synchronized so two threads cannot both see a live owned pointer and free it twice.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_VerifyCode(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public void setUrl(String value) {
        sessionJNI.VerifyCode_url_set(swigCPtr, this, value);
    }

    public String getUrl() {
        return sessionJNI.VerifyCode_url_get(swigCPtr, this);
    }

    public void setCode(String value) {
        sessionJNI.VerifyCode_code_set(swigCPtr, this, value);
    }

    public String getCode() {
        return sessionJNI.VerifyCode_code_get(swigCPtr, this);
    }

    public void setTime(String value) {
        sessionJNI.VerifyCode_time_set(swigCPtr, this, value);
    }

    public String getTime() {
        return sessionJNI.VerifyCode_time_get(swigCPtr, this);
    }

    public void setPeriod(String value) {
        sessionJNI.VerifyCode_period_set(swigCPtr, this, value);
    }

    public String getPeriod() {
        return sessionJNI.VerifyCode_period_get(swigCPtr, this);
    }

    public VerifyCode() {
        this(sessionJNI.new_VerifyCode(), true);
    }

}
