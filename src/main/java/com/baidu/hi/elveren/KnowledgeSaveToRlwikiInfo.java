/*
 * Wraps a native record describing one item to save: a chat id, a chat type and the string fields
 * fid, send time, sender, source, thumb, title, type and url. Each getter and setter forwards to
 * sessionJNI with the stored pointer. It has no base class, so it carries its own ownership flag,
 * and its delete() stops after the native free. Instances made by the no-argument constructor own
 * their record, while those made from a raw pointer follow the flag they are given.
 */
package com.baidu.hi.elveren;

public class KnowledgeSaveToRlwikiInfo {
    /**
     * Address of the native record; it is 0 once delete() has run.
     */
    private transient long swigCPtr;
    /**
     * delete() calls the native free only while this is true;
     * KnowledgeSaveToRlwikiParam.getSaveInfo builds its wrappers with false.
     */
    protected transient boolean swigCMemOwn;

    public KnowledgeSaveToRlwikiInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }
    
    /**
     * Lets sessionJNI calls receive a null argument as pointer 0.
     */
    public static long getCPtr(KnowledgeSaveToRlwikiInfo obj) {
        return null == obj ? 0 : obj.swigCPtr;
    }
    
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                // Cleared first so that repeated calls, including the one from finalize, never
                // free the same record twice.
                this.swigCMemOwn = false;
                sessionJNI.delete_KnowledgeSaveToRlwikiInfo(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
    }
    
    /**
     * Run by the garbage collector; because delete() is synchronized and zeroes the pointer, an
     * earlier explicit delete() turns this into a no-op.
     */
    public void finalize() {
        this.delete();
    }

    public long getChatId() {
        return sessionJNI.KnowledgeSaveToRlwikiInfo_chatId_get(this.swigCPtr, this);
    }

    public int getChatType() {
        return sessionJNI.KnowledgeSaveToRlwikiInfo_chatType_get(this.swigCPtr, this);
    }

    public String getFid() {
        return sessionJNI.KnowledgeSaveToRlwikiInfo_fid_get(this.swigCPtr, this);
    }

    public String getSendTime() {
        return sessionJNI.KnowledgeSaveToRlwikiInfo_sendTime_get(this.swigCPtr, this);
    }

    public String getSender() {
        return sessionJNI.KnowledgeSaveToRlwikiInfo_sender_get(this.swigCPtr, this);
    }

    public String getSource() {
        return sessionJNI.KnowledgeSaveToRlwikiInfo_source_get(this.swigCPtr, this);
    }

    public String getThumb() {
        return sessionJNI.KnowledgeSaveToRlwikiInfo_thumb_get(this.swigCPtr, this);
    }

    public String getTitle() {
        return sessionJNI.KnowledgeSaveToRlwikiInfo_title_get(this.swigCPtr, this);
    }

    public String getType() {
        return sessionJNI.KnowledgeSaveToRlwikiInfo_type_get(this.swigCPtr, this);
    }

    public String getUrl() {
        return sessionJNI.KnowledgeSaveToRlwikiInfo_url_get(this.swigCPtr, this);
    }

    public void setChatId(long value) {
        sessionJNI.KnowledgeSaveToRlwikiInfo_chatId_set(this.swigCPtr, this, value);
    }

    public void setChatType(int value) {
        sessionJNI.KnowledgeSaveToRlwikiInfo_chatType_set(this.swigCPtr, this, value);
    }

    public void setFid(String value) {
        sessionJNI.KnowledgeSaveToRlwikiInfo_fid_set(this.swigCPtr, this, value);
    }

    public void setSendTime(String value) {
        sessionJNI.KnowledgeSaveToRlwikiInfo_sendTime_set(this.swigCPtr, this, value);
    }

    public void setSender(String value) {
        sessionJNI.KnowledgeSaveToRlwikiInfo_sender_set(this.swigCPtr, this, value);
    }

    public void setSource(String value) {
        sessionJNI.KnowledgeSaveToRlwikiInfo_source_set(this.swigCPtr, this, value);
    }

    public void setThumb(String value) {
        sessionJNI.KnowledgeSaveToRlwikiInfo_thumb_set(this.swigCPtr, this, value);
    }

    public void setTitle(String value) {
        sessionJNI.KnowledgeSaveToRlwikiInfo_title_set(this.swigCPtr, this, value);
    }

    public void setType(String value) {
        sessionJNI.KnowledgeSaveToRlwikiInfo_type_set(this.swigCPtr, this, value);
    }

    public void setUrl(String value) {
        sessionJNI.KnowledgeSaveToRlwikiInfo_url_set(this.swigCPtr, this, value);
    }

    /**
     * Allocates a new native record and takes ownership of it by passing true.
     */
    public KnowledgeSaveToRlwikiInfo() {
        this(sessionJNI.new_KnowledgeSaveToRlwikiInfo(), true);
    }
}
