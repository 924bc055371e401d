/*
 * Holds three native string properties behind a handle. The no-argument constructor allocates and
 * owns a record, and the two-argument one adopts a handle with the stated ownership. delete frees
 * an owned record once, then zeroes the handle so later accessors pass 0.
 */
package com.baidu.hi.elveren;

public class DeepDataItem {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public DeepDataItem(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(DeepDataItem obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    public void finalize() {
        this.delete();
    }

    /**
     * synchronized and idempotent: after the first call the handle is 0, so repeated calls or a
     * later finalize do nothing. The ownership flag is cleared before the free, never after it.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_DeepDataItem(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    public void setUrl(String value) {
        sessionJNI.DeepDataItem_url_set(this.swigCPtr, this, value);
    }

    public String getUrl() {
        return sessionJNI.DeepDataItem_url_get(this.swigCPtr, this);
    }

    public void setPath(String value) {
        sessionJNI.DeepDataItem_path_set(this.swigCPtr, this, value);
    }

    public String getPath() {
        return sessionJNI.DeepDataItem_path_get(this.swigCPtr, this);
    }

    public void setDeepData(String value) {
        sessionJNI.DeepDataItem_deepData_set(this.swigCPtr, this, value);
    }

    public String getDeepData() {
        return sessionJNI.DeepDataItem_deepData_get(this.swigCPtr, this);
    }

    public DeepDataItem() {
        this(sessionJNI.new_DeepDataItem(), true);
    }
}
