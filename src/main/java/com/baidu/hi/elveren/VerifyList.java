/*
 * Wraps a native paging record with parallel group and user fields for the next start id, a more
 * value, a base message id and a last vid, plus an ArrayOfVerifyResult of results. Every accessor
 * calls sessionJNI with the pointer swigCPtr, and the array is exchanged by raw pointer. delete
 * frees the record only when this wrapper owns it, as after the no-argument constructor, while
 * VerifyGetListReply returns non-owning views.
 */
package com.baidu.hi.elveren;

public class VerifyList {
    /**
     * Address of the native record, which is 0 once delete has run, and transient so Java
     * serialization skips it.
     */
    private transient long swigCPtr;
    /**
     * True when this wrapper must free the native record; delete clears it before freeing.
     */
    protected transient boolean swigCMemOwn;

    public VerifyList(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public static long getCPtr(VerifyList obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_VerifyList(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public void setNextGStartId(long value) {
        sessionJNI.VerifyList_nextGStartId_set(swigCPtr, this, value);
    }

    public long getNextGStartId() {
        return sessionJNI.VerifyList_nextGStartId_get(swigCPtr, this);
    }

    public void setNextUStartId(long value) {
        sessionJNI.VerifyList_nextUStartId_set(swigCPtr, this, value);
    }

    public long getNextUStartId() {
        return sessionJNI.VerifyList_nextUStartId_get(swigCPtr, this);
    }

    public void setGroupMore(long value) {
        sessionJNI.VerifyList_groupMore_set(swigCPtr, this, value);
    }

    public long getGroupMore() {
        return sessionJNI.VerifyList_groupMore_get(swigCPtr, this);
    }

    public void setUserMore(long value) {
        sessionJNI.VerifyList_userMore_set(swigCPtr, this, value);
    }

    public long getUserMore() {
        return sessionJNI.VerifyList_userMore_get(swigCPtr, this);
    }

    public void setGBasemsgid(long value) {
        sessionJNI.VerifyList_gBasemsgid_set(swigCPtr, this, value);
    }

    public long getGBasemsgid() {
        return sessionJNI.VerifyList_gBasemsgid_get(swigCPtr, this);
    }

    public void setUBasemsgid(long value) {
        sessionJNI.VerifyList_uBasemsgid_set(swigCPtr, this, value);
    }

    public long getUBasemsgid() {
        return sessionJNI.VerifyList_uBasemsgid_get(swigCPtr, this);
    }

    public void setGLastVid(long value) {
        sessionJNI.VerifyList_gLastVid_set(swigCPtr, this, value);
    }

    public long getGLastVid() {
        return sessionJNI.VerifyList_gLastVid_get(swigCPtr, this);
    }

    public void setULastVid(long value) {
        sessionJNI.VerifyList_uLastVid_set(swigCPtr, this, value);
    }

    public long getULastVid() {
        return sessionJNI.VerifyList_uLastVid_get(swigCPtr, this);
    }

    /**
     * Null is sent as pointer 0 through ArrayOfVerifyResult.getCPtr.
     */
    public void setResult(ArrayOfVerifyResult value) {
        sessionJNI.VerifyList_result_set(swigCPtr, this, ArrayOfVerifyResult.getCPtr(value), value);
    }

    public ArrayOfVerifyResult getResult() {
        // The array wrapper does not own its memory, so dropping or deleting it frees nothing
        // natively, and a 0 pointer yields null.
        long cPtr = sessionJNI.VerifyList_result_get(swigCPtr, this);
        return (cPtr == 0) ? null : new ArrayOfVerifyResult(cPtr, false);
    }

    public VerifyList() {
        this(sessionJNI.new_VerifyList(), true);
    }

}
