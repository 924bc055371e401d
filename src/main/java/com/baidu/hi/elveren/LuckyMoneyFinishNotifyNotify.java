/*
 * Wraps one native notify struct as a ChannelParam subclass, and each getter or setter reads or
 * writes a single field through a sessionJNI call that takes the stored address and this object.
 * The constructor passes the upcast address to ChannelParam and keeps the raw address for its own
 * calls, so both layers refer to the same native object. delete frees the native struct only when
 * this wrapper owns it. It then clears the address and lets the superclass run its own teardown.
 */
package com.baidu.hi.elveren;

public class LuckyMoneyFinishNotifyNotify extends ChannelParam {
    private transient long swigCPtr;

    /**
     * cMemOwn decides whether delete frees the native struct. The superclass gets the address
     * returned by the upcast call, and cPtr is kept separately for this class's own field
     * accessors.
     */
    public LuckyMoneyFinishNotifyNotify(long cPtr, boolean cMemOwn) {
        super(sessionJNI.LuckyMoneyFinishNotifyNotify_SWIGUpcast(cPtr), cMemOwn);
        this.swigCPtr = cPtr;
    }

    /**
     * Returns 0 for a null wrapper, so setInfo can pass a missing struct as address 0.
     */
    public static long getCPtr(LuckyMoneyFinishNotifyNotify luckyMoneyFinishNotifyNotify) {
        return luckyMoneyFinishNotifyNotify == null ? 0 : luckyMoneyFinishNotifyNotify.swigCPtr;
    }

    @Override // com.baidu.hi.elveren.ChannelParam
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_LuckyMoneyFinishNotifyNotify(this.swigCPtr);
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
        return sessionJNI.LuckyMoneyFinishNotifyNotify_chatId_get(this.swigCPtr, this);
    }

    public int getChatType() {
        return sessionJNI.LuckyMoneyFinishNotifyNotify_chatType_get(this.swigCPtr, this);
    }

    /**
     * Returns null when the native field holds address 0. Otherwise the wrapper is non-owning and
     * points into memory held by this notify, so it depends on this object not having been
     * deleted.
     */
    public LuckyMoneyFinishInfo getInfo() {
        long infoPtr = sessionJNI.LuckyMoneyFinishNotifyNotify_info_get(this.swigCPtr, this);
        if (infoPtr == 0) {
            return null;
        }
        // The returned wrapper does not own the native struct.
        return new LuckyMoneyFinishInfo(infoPtr, false);
    }

    public long getSBasemsgid() {
        return sessionJNI.LuckyMoneyFinishNotifyNotify_sBasemsgid_get(this.swigCPtr, this);
    }

    public void setChatId(long chatId) {
        sessionJNI.LuckyMoneyFinishNotifyNotify_chatId_set(this.swigCPtr, this, chatId);
    }

    public void setChatType(int chatType) {
        sessionJNI.LuckyMoneyFinishNotifyNotify_chatType_set(this.swigCPtr, this, chatType);
    }

    /**
     * Both the address and the Java object go to the native call, and a null argument becomes
     * address 0.
     */
    public void setInfo(LuckyMoneyFinishInfo luckyMoneyFinishInfo) {
        sessionJNI.LuckyMoneyFinishNotifyNotify_info_set(this.swigCPtr, this, LuckyMoneyFinishInfo.getCPtr(luckyMoneyFinishInfo), luckyMoneyFinishInfo);
    }

    public void setSBasemsgid(long sBasemsgid) {
        sessionJNI.LuckyMoneyFinishNotifyNotify_sBasemsgid_set(this.swigCPtr, this, sBasemsgid);
    }

    /**
     * Allocates a new native struct and takes ownership, so delete or finalization frees it.
     */
    public LuckyMoneyFinishNotifyNotify() {
        this(sessionJNI.new_LuckyMoneyFinishNotifyNotify(), true);
    }
}
