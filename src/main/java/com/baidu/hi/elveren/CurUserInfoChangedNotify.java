/*
 * Wraps a native notification that is a ChannelParam subtype and carries one login-user record.
 * The subclass keeps its own handle, while the base class receives the upcast one. delete frees
 * this record if owned, then always runs the base delete.
 */
package com.baidu.hi.elveren;

public class CurUserInfoChangedNotify extends ChannelParam {
    private transient long swigCPtr;

    public CurUserInfoChangedNotify(long cPtr, boolean cMemoryOwn) {
        // The base class needs the address as seen through the base type, which native code
        // computes from cPtr.
        super(sessionJNI.CurUserInfoChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(CurUserInfoChangedNotify obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    public void finalize() {
        this.delete();
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_CurUserInfoChangedNotify(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

        super.delete();
    }

    public void setInfo(CurLoginUserInfo value) {
        sessionJNI.CurUserInfoChangedNotify_info_set(this.swigCPtr, this, CurLoginUserInfo.getCPtr(value), value);
    }

    public CurLoginUserInfo getInfo() {
        long cPtr = sessionJNI.CurUserInfoChangedNotify_info_get(this.swigCPtr, this);
        // Null for handle 0, otherwise a borrowed CurLoginUserInfo that never frees the record it
        // points at.
        return cPtr == 0L ? null : new CurLoginUserInfo(cPtr, false);
    }

    public CurUserInfoChangedNotify() {
        this(sessionJNI.new_CurUserInfoChangedNotify(), true);
    }
}
