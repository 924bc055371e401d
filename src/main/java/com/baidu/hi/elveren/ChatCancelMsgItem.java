/*
 * Wraps a native item with sender, name, offline flag, operation time and two message ids, each
 * reached by one sessionJNI call on the stored address. Unlike the ChannelParam-based records it
 * has no base class, so it keeps its own ownership flag and its delete has no base to chain to.
 * Items are either created here and owned, or wrapped as non-owning views when read out of a
 * containing array.
 */
package com.baidu.hi.elveren;

public class ChatCancelMsgItem {
    private transient long swigCPtr;
    /**
     * True when this wrapper must free the native item; delete clears it so the free happens at
     * most once.
     */
    protected transient boolean swigCMemOwn;
    
    public ChatCancelMsgItem(long cPtr, boolean cMemoryOwn) {
        // No upcast is needed since the class stands alone; the address is stored as given.
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }
    
    public static long getCPtr(ChatCancelMsgItem obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    public void finalize() {
        delete();
    }
    
    public synchronized void delete() {
        if (swigCPtr != 0) {
            // A non-owning wrapper only drops its address here and leaves the native item alone.
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_ChatCancelMsgItem(swigCPtr);
            }
            
            // Zeroing the address makes later delete or finalize calls do nothing.
            swigCPtr = 0;
        }
    }
    
    public long getFrom() {
        return sessionJNI.ChatCancelMsgItem_from_get(swigCPtr, this);
    }
    
    public String getName() {
        // The name comes back as a Java String from native code on each call.
        return sessionJNI.ChatCancelMsgItem_name_get(swigCPtr, this);
    }
    
    public boolean getOffline() {
        return sessionJNI.ChatCancelMsgItem_offline_get(swigCPtr, this);
    }
    
    public long getOpTime() {
        return sessionJNI.ChatCancelMsgItem_opTime_get(swigCPtr, this);
    }
    
    public long getSBasemsgid() {
        return sessionJNI.ChatCancelMsgItem_sBasemsgid_get(swigCPtr, this);
    }
    
    public long getSMsgid2() {
        return sessionJNI.ChatCancelMsgItem_sMsgid2_get(swigCPtr, this);
    }
    
    public void setFrom(long cFrom) {
        sessionJNI.ChatCancelMsgItem_from_set(swigCPtr, this, cFrom);
    }
    
    public void setName(String cName) {
        // The Java string is handed to native code, which writes it into the item's name field.
        sessionJNI.ChatCancelMsgItem_name_set(swigCPtr, this, cName);
    }
    
    public void setOffline(boolean cOffline) {
        sessionJNI.ChatCancelMsgItem_offline_set(swigCPtr, this, cOffline);
    }
    
    public void setOpTime(long cOpTime) {
        sessionJNI.ChatCancelMsgItem_opTime_set(swigCPtr, this, cOpTime);
    }
    
    public void setSBasemsgid(long cSBasemsgid) {
        sessionJNI.ChatCancelMsgItem_sBasemsgid_set(swigCPtr, this, cSBasemsgid);
    }
    
    public void setSMsgid2(long cSMsgid2) {
        sessionJNI.ChatCancelMsgItem_sMsgid2_set(swigCPtr, this, cSMsgid2);
    }
    
    public ChatCancelMsgItem() {
        // Allocates a new native item and owns it until delete or finalize.
        this(sessionJNI.new_ChatCancelMsgItem(), true);
    }
    
}
