/*
 * Reply wrapper reporting a save result: a chat id, a chat type, a success flag and a url, each
 * read or written through sessionJNI by the stored pointer. A wrapper built by the no-argument
 * constructor owns its native record. One built from a raw pointer owns it only if the flag says
 * so, and delete() frees the record only in that case before calling ChannelParam's delete().
 */
package com.baidu.hi.elveren;

public class KnowledgeSaveToRlwikiReply extends ChannelParam {
    private transient long swigCPtr;

    public KnowledgeSaveToRlwikiReply(long cPtr, boolean cMemoryOwn) {
        // The base class and this class hold different pointers: the base gets the upcast result,
        // and this class keeps the original one.
        super(sessionJNI.KnowledgeSaveToRlwikiReply_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(KnowledgeSaveToRlwikiReply obj) {
        return null == obj ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_KnowledgeSaveToRlwikiReply(this.swigCPtr);
            }
            
            // Zeroed even when the record is not owned, so a later delete() skips the native free.
            this.swigCPtr = 0L;
        }
        super.delete();
    }
    
    public void finalize() {
        this.delete();
    }

    public long getChatId() {
        return sessionJNI.KnowledgeSaveToRlwikiReply_chatId_get(this.swigCPtr, this);
    }

    public int getChatType() {
        return sessionJNI.KnowledgeSaveToRlwikiReply_chatType_get(this.swigCPtr, this);
    }

    public boolean getSuccess() {
        return sessionJNI.KnowledgeSaveToRlwikiReply_success_get(this.swigCPtr, this);
    }

    public String getUrl() {
        return sessionJNI.KnowledgeSaveToRlwikiReply_url_get(this.swigCPtr, this);
    }

    public void setChatId(long value) {
        sessionJNI.KnowledgeSaveToRlwikiReply_chatId_set(this.swigCPtr, this, value);
    }

    public void setChatType(int value) {
        sessionJNI.KnowledgeSaveToRlwikiReply_chatType_set(this.swigCPtr, this, value);
    }

    public void setSuccess(boolean value) {
        sessionJNI.KnowledgeSaveToRlwikiReply_success_set(this.swigCPtr, this, value);
    }

    public void setUrl(String value) {
        sessionJNI.KnowledgeSaveToRlwikiReply_url_set(this.swigCPtr, this, value);
    }

    public KnowledgeSaveToRlwikiReply() {
        this(sessionJNI.new_KnowledgeSaveToRlwikiReply(), true);
    }
}
