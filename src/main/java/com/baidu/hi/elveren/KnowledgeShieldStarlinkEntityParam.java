/*
 * Request wrapper naming one entity to shield, made up of a chat id, a chat type and an entity id
 * string, each kept in a native record and accessed through sessionJNI. The pointer and ownership
 * flag decide whether delete() frees that record. ChannelParam's delete() runs afterwards on every
 * call, repeat calls included.
 */
package com.baidu.hi.elveren;

public class KnowledgeShieldStarlinkEntityParam extends ChannelParam {
    private transient long swigCPtr;

    public KnowledgeShieldStarlinkEntityParam(long cPtr, boolean cMemoryOwn) {
        // The record pointer is converted by the upcast call before it goes to ChannelParam; the
        // unconverted value is kept for the entity accessors here.
        super(sessionJNI.KnowledgeShieldStarlinkEntityParam_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }
    
    /**
     * A null wrapper yields 0.
     */
    public static long getCPtr(KnowledgeShieldStarlinkEntityParam obj) {
        return null == obj ? 0 : obj.swigCPtr;
    }
    
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_KnowledgeShieldStarlinkEntityParam(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
        super.delete();
    }
    
    public void finalize() {
        this.delete();
    }

    public long getChatId() {
        return sessionJNI.KnowledgeShieldStarlinkEntityParam_chatId_get(this.swigCPtr, this);
    }

    public int getChatType() {
        return sessionJNI.KnowledgeShieldStarlinkEntityParam_chatType_get(this.swigCPtr, this);
    }

    public String getEntityId() {
        return sessionJNI.KnowledgeShieldStarlinkEntityParam_entityId_get(this.swigCPtr, this);
    }

    public void setChatId(long value) {
        sessionJNI.KnowledgeShieldStarlinkEntityParam_chatId_set(this.swigCPtr, this, value);
    }

    public void setChatType(int value) {
        sessionJNI.KnowledgeShieldStarlinkEntityParam_chatType_set(this.swigCPtr, this, value);
    }

    public void setEntityId(String value) {
        sessionJNI.KnowledgeShieldStarlinkEntityParam_entityId_set(this.swigCPtr, this, value);
    }

    /**
     * Creates a new native record and owns it.
     */
    public KnowledgeShieldStarlinkEntityParam() {
        this(sessionJNI.new_KnowledgeShieldStarlinkEntityParam(), true);
    }
}
