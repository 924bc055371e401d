/*
 * Wraps a native record with a chat id, chat type, base message id and entity JSON string, and
 * reads or writes each field through sessionJNI using the stored pointer. An instance either
 * allocates its own record, which it then owns, or wraps an existing pointer with the ownership
 * flag the caller passes. delete() frees the record only when owned, zeroes the pointer and then
 * runs ChannelParam's delete().
 */
package com.baidu.hi.elveren;

public class KnowledgeSaveStarlinkEntityParam extends ChannelParam {
    private transient long swigCPtr;

    public KnowledgeSaveStarlinkEntityParam(long cPtr, boolean cMemoryOwn) {
        // ChannelParam receives the pointer returned by the upcast call, while this class keeps
        // the original pointer for its own field accessors.
        super(sessionJNI.KnowledgeSaveStarlinkEntityParam_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }
    
    public static long getCPtr(KnowledgeSaveStarlinkEntityParam obj) {
        return null == obj ? 0 : obj.swigCPtr;
    }
    
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                // Ownership is dropped before the native free and the pointer is zeroed after it,
                // so a second call, for example from finalize, skips the free.
                this.swigCMemOwn = false;
                sessionJNI.delete_KnowledgeSaveStarlinkEntityParam(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
        super.delete();
    }
    
    public void finalize() {
        this.delete();
    }

    public long getChatId() {
        return sessionJNI.KnowledgeSaveStarlinkEntityParam_chatId_get(this.swigCPtr, this);
    }

    public int getChatType() {
        return sessionJNI.KnowledgeSaveStarlinkEntityParam_chatType_get(this.swigCPtr, this);
    }

    public String getEntityJson() {
        return sessionJNI.KnowledgeSaveStarlinkEntityParam_entityJson_get(this.swigCPtr, this);
    }

    public long getSBasemsgid() {
        return sessionJNI.KnowledgeSaveStarlinkEntityParam_sBasemsgid_get(this.swigCPtr, this);
    }

    public void setChatId(long value) {
        sessionJNI.KnowledgeSaveStarlinkEntityParam_chatId_set(this.swigCPtr, this, value);
    }

    public void setChatType(int value) {
        sessionJNI.KnowledgeSaveStarlinkEntityParam_chatType_set(this.swigCPtr, this, value);
    }

    public void setEntityJson(String value) {
        sessionJNI.KnowledgeSaveStarlinkEntityParam_entityJson_set(this.swigCPtr, this, value);
    }

    public void setSBasemsgid(long value) {
        sessionJNI.KnowledgeSaveStarlinkEntityParam_sBasemsgid_set(this.swigCPtr, this, value);
    }

    /**
     * Allocates a fresh native record and passes true, so this wrapper frees it on delete.
     */
    public KnowledgeSaveStarlinkEntityParam() {
        this(sessionJNI.new_KnowledgeSaveStarlinkEntityParam(), true);
    }
}
