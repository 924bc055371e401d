/*
 * Wraps a native open-notify struct as a ChannelParam subclass, and its accessors read or write
 * chat id, chat type, sBasemsgid and a nested open-info struct through sessionJNI. The constructor
 * gives the superclass the upcast address and keeps the raw one for this class's calls, so both
 * refer to the same native object. delete frees the struct only if this wrapper owns it, then
 * defers to ChannelParam.delete.
 */
package com.baidu.hi.elveren;

public class LuckyMoneyOpenNotifyNotify extends ChannelParam {
    private transient long swigCPtr;

    /**
     * When cMemOwn is false, deleting this wrapper leaves the native struct in place for its real
     * owner.
     */
    public LuckyMoneyOpenNotifyNotify(long cPtr, boolean cMemOwn) {
        super(sessionJNI.LuckyMoneyOpenNotifyNotify_SWIGUpcast(cPtr), cMemOwn);
        this.swigCPtr = cPtr;
    }

    /**
     * Returns 0 for null, which lets other wrappers pass an absent notify as address 0.
     */
    public static long getCPtr(LuckyMoneyOpenNotifyNotify luckyMoneyOpenNotifyNotify) {
        return luckyMoneyOpenNotifyNotify == null ? 0 : luckyMoneyOpenNotifyNotify.swigCPtr;
    }

    @Override // com.baidu.hi.elveren.ChannelParam
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_LuckyMoneyOpenNotifyNotify(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
        super.delete();
    }

    @Override // com.baidu.hi.elveren.ChannelParam
    public void finalize() {
        delete();
    }

    public long getChatId() {
        return sessionJNI.LuckyMoneyOpenNotifyNotify_chatId_get(this.swigCPtr, this);
    }

    public int getChatType() {
        return sessionJNI.LuckyMoneyOpenNotifyNotify_chatType_get(this.swigCPtr, this);
    }

    /**
     * A 0 address yields null instead of a wrapper. A non-zero one is wrapped without ownership,
     * so deleting the returned object never frees memory that belongs to this notify.
     */
    public LuckyMoneyOpenInfo getInfo() {
        long infoPtr = sessionJNI.LuckyMoneyOpenNotifyNotify_info_get(this.swigCPtr, this);
        if (infoPtr == 0) {
            return null;
        }
        // The returned wrapper does not own the native struct.
        return new LuckyMoneyOpenInfo(infoPtr, false);
    }

    public long getSBasemsgid() {
        return sessionJNI.LuckyMoneyOpenNotifyNotify_sBasemsgid_get(this.swigCPtr, this);
    }

    public void setChatId(long chatId) {
        sessionJNI.LuckyMoneyOpenNotifyNotify_chatId_set(this.swigCPtr, this, chatId);
    }

    public void setChatType(int chatType) {
        sessionJNI.LuckyMoneyOpenNotifyNotify_chatType_set(this.swigCPtr, this, chatType);
    }

    /**
     * Passing null sends address 0 along with the null object.
     */
    public void setInfo(LuckyMoneyOpenInfo luckyMoneyOpenInfo) {
        sessionJNI.LuckyMoneyOpenNotifyNotify_info_set(this.swigCPtr, this, LuckyMoneyOpenInfo.getCPtr(luckyMoneyOpenInfo), luckyMoneyOpenInfo);
    }

    public void setSBasemsgid(long sBasemsgid) {
        sessionJNI.LuckyMoneyOpenNotifyNotify_sBasemsgid_set(this.swigCPtr, this, sBasemsgid);
    }

    /**
     * Owns the newly allocated native struct.
     */
    public LuckyMoneyOpenNotifyNotify() {
        this(sessionJNI.new_LuckyMoneyOpenNotifyNotify(), true);
    }
}
