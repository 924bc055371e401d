/*
 * Wraps one native record by its raw address. Every getter and setter forwards to a static
 * sessionJNI call that is given the address and this wrapper, so no field value is cached in Java.
 * The no-argument constructor allocates a new native record and owns it. The two-argument
 * constructor wraps an existing address and owns it only when cMemoryOwn is true. Ownership
 * decides whether delete(), which finalize() also reaches, frees the native record or only drops
 * the address.
 */
package com.baidu.hi.elveren;

public class SysmsgFriendMsg {
    /**
     * Address of the native record. It is 0 once delete() has run, and accessors called after that
     * still pass 0 to sessionJNI.
     */
    private transient long nativePtr;
    /**
     * True only while this wrapper is responsible for freeing the native record.
     */
    protected transient boolean swigCMemOwn;

    public SysmsgFriendMsg(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        nativePtr = cPtr;
    }

    public static long getCPtr(SysmsgFriendMsg obj) {
        // A null wrapper maps to address 0, so a caller such as a setter can pass null for an
        // object field.
        return (obj == null) ? 0 : obj.nativePtr;
    }

    /**
     * 内存释放
     */
    public synchronized void delete() {
        if (nativePtr != 0) {
            // The flag is cleared before the native free, so a second call never frees again.
            // Because the method is synchronized, a finalize() racing an explicit call cannot
            // interleave the check and the clear.
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_SysmsgFriendMsg(nativePtr);
            }
            // A non-owning wrapper only forgets the address here and leaves the native record to
            // its owner.
            nativePtr = 0;
        }
    }

    @Override
    public void finalize() {
        // An owned record that was never deleted is freed when the collector finalizes the
        // wrapper; after an explicit delete() this call does nothing.
        delete();
    }

    public int getActionResult() {
        return sessionJNI.SysmsgFriendMsg_actionResult_get(nativePtr, this);
    }

    public long getCreateTime() {
        return sessionJNI.SysmsgFriendMsg_createTime_get(nativePtr, this);
    }

    public long getFrom() {
        return sessionJNI.SysmsgFriendMsg_from_get(nativePtr, this);
    }

    public String getFromName() {
        return sessionJNI.SysmsgFriendMsg_fromName_get(nativePtr, this);
    }

    public String getLocalId() {
        return sessionJNI.SysmsgFriendMsg_localId_get(nativePtr, this);
    }

    public String getNote() {
        return sessionJNI.SysmsgFriendMsg_note_get(nativePtr, this);
    }

    public long getSBasemsgid() {
        return sessionJNI.SysmsgFriendMsg_sBasemsgid_get(nativePtr, this);
    }

    public long getTime() {
        return sessionJNI.SysmsgFriendMsg_time_get(nativePtr, this);
    }

    public long getTo() {
        return sessionJNI.SysmsgFriendMsg_to_get(nativePtr, this);
    }

    public String getToName() {
        return sessionJNI.SysmsgFriendMsg_toName_get(nativePtr, this);
    }

    public int getType() {
        return sessionJNI.SysmsgFriendMsg_type_get(nativePtr, this);
    }

    public void setActionResult(int value) {
        sessionJNI.SysmsgFriendMsg_actionResult_set(nativePtr, this, value);
    }

    public void setCreateTime(long value) {
        sessionJNI.SysmsgFriendMsg_createTime_set(nativePtr, this, value);
    }

    public void setFrom(long value) {
        sessionJNI.SysmsgFriendMsg_from_set(nativePtr, this, value);
    }

    public void setFromName(String value) {
        sessionJNI.SysmsgFriendMsg_fromName_set(nativePtr, this, value);
    }

    public void setLocalId(String value) {
        sessionJNI.SysmsgFriendMsg_localId_set(nativePtr, this, value);
    }

    public void setNote(String value) {
        sessionJNI.SysmsgFriendMsg_note_set(nativePtr, this, value);
    }

    public void setSBasemsgid(long value) {
        sessionJNI.SysmsgFriendMsg_sBasemsgid_set(nativePtr, this, value);
    }

    public void setTime(long value) {
        sessionJNI.SysmsgFriendMsg_time_set(nativePtr, this, value);
    }

    public void setTo(long value) {
        sessionJNI.SysmsgFriendMsg_to_set(nativePtr, this, value);
    }

    public void setToName(String value) {
        sessionJNI.SysmsgFriendMsg_toName_set(nativePtr, this, value);
    }

    public void setType(int value) {
        sessionJNI.SysmsgFriendMsg_type_set(nativePtr, this, value);
    }

    /**
     * 构造函数
     */
    public SysmsgFriendMsg() {
        // Takes ownership of what it allocates, so delete() or finalize() releases it.
        this(sessionJNI.new_SysmsgFriendMsg(), true);
    }
}
