/*
 * Reply wrapper holding a chat id, a chat type and an integer code, all stored in a native record
 * and reached through sessionJNI by pointer. It releases its record on delete() only when it owns
 * it, then calls ChannelParam's delete().
 */
package com.baidu.hi.elveren;

public class KnowledgeShieldStarlinkEntityReply extends ChannelParam {
    private transient long swigCPtr;

    public KnowledgeShieldStarlinkEntityReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.KnowledgeShieldStarlinkEntityReply_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }
    
    public static long getCPtr(KnowledgeShieldStarlinkEntityReply obj) {
        return null == obj ? 0 : obj.swigCPtr;
    }
    
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            // Checked after the pointer test, so a wrapper around a borrowed record simply forgets
            // the pointer without freeing it.
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_KnowledgeShieldStarlinkEntityReply(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
        super.delete();
    }
    
    /**
     * Lets the garbage collector release an owned record the caller never deleted; after an
     * explicit delete() the pointer is 0 and the free is skipped.
     */
    public void finalize() {
        this.delete();
    }

    public long getChatId() {
        return sessionJNI.KnowledgeShieldStarlinkEntityReply_chatId_get(this.swigCPtr, this);
    }

    public int getChatType() {
        return sessionJNI.KnowledgeShieldStarlinkEntityReply_chatType_get(this.swigCPtr, this);
    }

    public int getCode() {
        return sessionJNI.KnowledgeShieldStarlinkEntityReply_code_get(this.swigCPtr, this);
    }

    public void setChatId(long value) {
        sessionJNI.KnowledgeShieldStarlinkEntityReply_chatId_set(this.swigCPtr, this, value);
    }

    public void setChatType(int value) {
        sessionJNI.KnowledgeShieldStarlinkEntityReply_chatType_set(this.swigCPtr, this, value);
    }

    public void setCode(int value) {
        sessionJNI.KnowledgeShieldStarlinkEntityReply_code_set(this.swigCPtr, this, value);
    }

    public KnowledgeShieldStarlinkEntityReply() {
        this(sessionJNI.new_KnowledgeShieldStarlinkEntityReply(), true);
    }
}
