/*
 * Wraps a native record with a name string and a uid, reached through the pointer swigCPtr, and
 * each accessor passes that pointer and this to a sessionJNI call. The no-argument constructor
 * allocates a record that the wrapper owns, and delete or finalize frees it at most once.
 */
package com.baidu.hi.elveren;

public class VerifyAddMember {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    /**
     * With cMemoryOwn false the wrapper only views memory held elsewhere, so delete frees nothing
     * natively.
     */
    public VerifyAddMember(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public static long getCPtr(VerifyAddMember obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_VerifyAddMember(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public void setName(String value) {
        sessionJNI.VerifyAddMember_name_set(swigCPtr, this, value);
    }

    public String getName() {
        return sessionJNI.VerifyAddMember_name_get(swigCPtr, this);
    }

    public void setUid(long value) {
        sessionJNI.VerifyAddMember_uid_set(swigCPtr, this, value);
    }

    public long getUid() {
        return sessionJNI.VerifyAddMember_uid_get(swigCPtr, this);
    }

    public VerifyAddMember() {
        this(sessionJNI.new_VerifyAddMember(), true);
    }

}
