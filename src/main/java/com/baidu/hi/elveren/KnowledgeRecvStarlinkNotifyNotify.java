/*
 * Wraps a native record that carries a chat id and type, a base message id and an entity string
 * (entityJson). It is a ChannelParam subtype: the constructor passes the upcast address and
 * ownership to the superclass, the accessors use this class's unconverted address, and delete()
 * frees the record when owned before calling super.delete().
 */
package com.baidu.hi.elveren;

public class KnowledgeRecvStarlinkNotifyNotify extends ChannelParam {
    private transient long swigCPtr;

    public KnowledgeRecvStarlinkNotifyNotify(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.KnowledgeRecvStarlinkNotifyNotify_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(KnowledgeRecvStarlinkNotifyNotify obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;

                sessionJNI.delete_KnowledgeRecvStarlinkNotifyNotify(swigCPtr);
            }

            swigCPtr = 0;
        }

        super.delete();
    }

    public long getChatId() {
        return sessionJNI.KnowledgeRecvStarlinkNotifyNotify_chatId_get(swigCPtr, this);
    }

    public int getChatType() {
        return sessionJNI.KnowledgeRecvStarlinkNotifyNotify_chatType_get(swigCPtr, this);
    }

    public String getEntityJson() {
        // Returns the text as the native side stores it; no parsing happens on the Java side.
        return sessionJNI.KnowledgeRecvStarlinkNotifyNotify_entityJson_get(swigCPtr, this);
    }

    public long getSBasemsgid() {
        return sessionJNI.KnowledgeRecvStarlinkNotifyNotify_sBasemsgid_get(swigCPtr, this);
    }

    public void setChatId(long value) {
        sessionJNI.KnowledgeRecvStarlinkNotifyNotify_chatId_set(swigCPtr, this, value);
    }

    public void setChatType(int value) {
        sessionJNI.KnowledgeRecvStarlinkNotifyNotify_chatType_set(swigCPtr, this, value);
    }

    public void setEntityJson(String value) {
        sessionJNI.KnowledgeRecvStarlinkNotifyNotify_entityJson_set(swigCPtr, this, value);
    }

    public void setSBasemsgid(long value) {
        sessionJNI.KnowledgeRecvStarlinkNotifyNotify_sBasemsgid_set(swigCPtr, this, value);
    }

    /**
     * Allocates a new native record and owns it.
     */
    public KnowledgeRecvStarlinkNotifyNotify() {
        this(sessionJNI.new_KnowledgeRecvStarlinkNotifyNotify(), true);
    }

}
