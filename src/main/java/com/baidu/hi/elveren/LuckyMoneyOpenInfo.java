/*
 * Exposes a native lucky-money open record by pairing each field with a sessionJNI get/set call
 * keyed by the stored address. It has no base class, so it tracks ownership itself. An instance
 * either owns a new native struct (no-argument constructor) or borrows one embedded in another
 * struct, as LuckyMoneyOpenNotifyNotify.getInfo produces with cMemOwn false. delete and finalize
 * release native memory only in the owning case.
 */
package com.baidu.hi.elveren;

public class LuckyMoneyOpenInfo {
    /**
     * True only while this wrapper is responsible for freeing the native struct. The first delete
     * clears it.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Native address used by every accessor. It becomes 0 after delete, and later accessor calls
     * still pass that 0 to the native side.
     */
    private transient long swigCPtr;

    public LuckyMoneyOpenInfo(long cPtr, boolean cMemOwn) {
        this.swigCMemOwn = cMemOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * A null wrapper maps to address 0.
     */
    public static long getCPtr(LuckyMoneyOpenInfo luckyMoneyOpenInfo) {
        return luckyMoneyOpenInfo == null ? 0 : luckyMoneyOpenInfo.swigCPtr;
    }

    /**
     * The flag is cleared before the native free, and the address is zeroed for owning and
     * borrowing wrappers alike. A second call therefore does nothing.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_LuckyMoneyOpenInfo(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override
    public void finalize() {
        delete();
    }

    public String getId() {
        return sessionJNI.LuckyMoneyOpenInfo_id_get(this.swigCPtr, this);
    }

    public long getOpener() {
        return sessionJNI.LuckyMoneyOpenInfo_opener_get(this.swigCPtr, this);
    }

    public String getOpenerName() {
        return sessionJNI.LuckyMoneyOpenInfo_openerName_get(this.swigCPtr, this);
    }

    public int getRemainCount() {
        return sessionJNI.LuckyMoneyOpenInfo_remainCount_get(this.swigCPtr, this);
    }

    public long getSender() {
        return sessionJNI.LuckyMoneyOpenInfo_sender_get(this.swigCPtr, this);
    }

    public String getSenderName() {
        return sessionJNI.LuckyMoneyOpenInfo_senderName_get(this.swigCPtr, this);
    }

    public int getTotalCount() {
        return sessionJNI.LuckyMoneyOpenInfo_totalCount_get(this.swigCPtr, this);
    }

    public int getType() {
        return sessionJNI.LuckyMoneyOpenInfo_type_get(this.swigCPtr, this);
    }

    public void setId(String id) {
        sessionJNI.LuckyMoneyOpenInfo_id_set(this.swigCPtr, this, id);
    }

    public void setOpener(long opener) {
        sessionJNI.LuckyMoneyOpenInfo_opener_set(this.swigCPtr, this, opener);
    }

    public void setOpenerName(String openerName) {
        sessionJNI.LuckyMoneyOpenInfo_openerName_set(this.swigCPtr, this, openerName);
    }

    public void setRemainCount(int remainCount) {
        sessionJNI.LuckyMoneyOpenInfo_remainCount_set(this.swigCPtr, this, remainCount);
    }

    public void setSender(long sender) {
        sessionJNI.LuckyMoneyOpenInfo_sender_set(this.swigCPtr, this, sender);
    }

    public void setSenderName(String senderName) {
        sessionJNI.LuckyMoneyOpenInfo_senderName_set(this.swigCPtr, this, senderName);
    }

    public void setTotalCount(int totalCount) {
        sessionJNI.LuckyMoneyOpenInfo_totalCount_set(this.swigCPtr, this, totalCount);
    }

    public void setType(int type) {
        sessionJNI.LuckyMoneyOpenInfo_type_set(this.swigCPtr, this, type);
    }

    /**
     * Creates a fresh native record and owns it.
     */
    public LuckyMoneyOpenInfo() {
        this(sessionJNI.new_LuckyMoneyOpenInfo(), true);
    }
}
