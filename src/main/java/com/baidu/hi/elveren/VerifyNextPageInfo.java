/*
 * Wraps a native paging request with an integer page, group and user start ids, and group and user
 * more values, each accessed through sessionJNI with the pointer swigCPtr. VerifyGetListParam
 * carries one, setting it by raw pointer and reading it back as a non-owning view. A standalone
 * instance from the no-argument constructor owns and frees its record.
 */
package com.baidu.hi.elveren;

public class VerifyNextPageInfo {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public VerifyNextPageInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public static long getCPtr(VerifyNextPageInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize() {
        delete();
    }

    /**
     * Once the pointer is 0 the body is skipped, so a repeated delete or a later finalize does
     * nothing.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_VerifyNextPageInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public void setPage(int value) {
        sessionJNI.VerifyNextPageInfo_page_set(swigCPtr, this, value);
    }

    public int getPage() {
        return sessionJNI.VerifyNextPageInfo_page_get(swigCPtr, this);
    }

    /**
     * gStartId and uStartId are longs, the same type as nextGStartId and nextUStartId in
     * VerifyList.
     */
    public void setGStartId(long value) {
        sessionJNI.VerifyNextPageInfo_gStartId_set(swigCPtr, this, value);
    }

    public long getGStartId() {
        return sessionJNI.VerifyNextPageInfo_gStartId_get(swigCPtr, this);
    }

    public void setUStartId(long value) {
        sessionJNI.VerifyNextPageInfo_uStartId_set(swigCPtr, this, value);
    }

    public long getUStartId() {
        return sessionJNI.VerifyNextPageInfo_uStartId_get(swigCPtr, this);
    }

    public void setGroupMore(long value) {
        sessionJNI.VerifyNextPageInfo_groupMore_set(swigCPtr, this, value);
    }

    public long getGroupMore() {
        return sessionJNI.VerifyNextPageInfo_groupMore_get(swigCPtr, this);
    }

    public void setUserMore(long value) {
        sessionJNI.VerifyNextPageInfo_userMore_set(swigCPtr, this, value);
    }

    public long getUserMore() {
        return sessionJNI.VerifyNextPageInfo_userMore_get(swigCPtr, this);
    }

    public VerifyNextPageInfo() {
        this(sessionJNI.new_VerifyNextPageInfo(), true);
    }

}
