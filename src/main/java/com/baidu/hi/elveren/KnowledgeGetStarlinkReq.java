/*
 * Wraps a native request record holding a chat id and type, a sender uid, message text, two
 * message ids and an extFun string, each read and written through sessionJNI with the stored
 * address. Unlike the ChannelParam subtypes, it keeps its own ownership flag, and its delete() has
 * no superclass to call. A wrapper returned by KnowledgeGetStarlinkEntityParam.getRequest() is
 * created without ownership, so only an instance from the no-argument constructor, or one adopted
 * with true, frees its record.
 */
package com.baidu.hi.elveren;

public class KnowledgeGetStarlinkReq {
    /**
     * 0 after delete(); accessors then pass 0 to the native calls.
     */
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public KnowledgeGetStarlinkReq(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(KnowledgeGetStarlinkReq obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
        delete();
    }

    /**
     * Frees only when the wrapper owns the record and the address is non-zero; the flag is cleared
     * first and the address reset last, so repeated calls do nothing.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;

                sessionJNI.delete_KnowledgeGetStarlinkReq(swigCPtr);
            }

            swigCPtr = 0;
        }
    }

    public long getChatId() {
        return sessionJNI.KnowledgeGetStarlinkReq_chatId_get(swigCPtr, this);
    }

    public int getChatType() {
        return sessionJNI.KnowledgeGetStarlinkReq_chatType_get(swigCPtr, this);
    }

    public String getExtFun() {
        return sessionJNI.KnowledgeGetStarlinkReq_extFun_get(swigCPtr, this);
    }

    public long getFromUid() {
        return sessionJNI.KnowledgeGetStarlinkReq_fromUid_get(swigCPtr, this);
    }

    public String getMsgText() {
        return sessionJNI.KnowledgeGetStarlinkReq_msgText_get(swigCPtr, this);
    }

    public long getSBasemsgid() {
        return sessionJNI.KnowledgeGetStarlinkReq_sBasemsgid_get(swigCPtr, this);
    }

    public long getSMsgid2() {
        return sessionJNI.KnowledgeGetStarlinkReq_sMsgid2_get(swigCPtr, this);
    }

    public void setChatId(long value) {
        sessionJNI.KnowledgeGetStarlinkReq_chatId_set(swigCPtr, this, value);
    }

    public void setChatType(int value) {
        sessionJNI.KnowledgeGetStarlinkReq_chatType_set(swigCPtr, this, value);
    }

    public void setExtFun(String value) {
        sessionJNI.KnowledgeGetStarlinkReq_extFun_set(swigCPtr, this, value);
    }

    public void setFromUid(long value) {
        sessionJNI.KnowledgeGetStarlinkReq_fromUid_set(swigCPtr, this, value);
    }

    public void setMsgText(String value) {
        sessionJNI.KnowledgeGetStarlinkReq_msgText_set(swigCPtr, this, value);
    }

    public void setSBasemsgid(long value) {
        sessionJNI.KnowledgeGetStarlinkReq_sBasemsgid_set(swigCPtr, this, value);
    }

    public void setSMsgid2(long value) {
        sessionJNI.KnowledgeGetStarlinkReq_sMsgid2_set(swigCPtr, this, value);
    }

    /**
     * Allocates a new native request and owns it.
     */
    public KnowledgeGetStarlinkReq() {
        this(sessionJNI.new_KnowledgeGetStarlinkReq(), true);
    }

}
