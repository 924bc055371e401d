/*
 * Wraps a native item with a local id string and two long message ids, each read or written by one
 * sessionJNI call on the stored address. It has no base class, so it tracks ownership itself, and
 * delete neither chains anywhere nor frees a non-owned item.
 */
package com.baidu.hi.elveren;

public class ChatDelMsgItem {
    private transient long swigCPtr;
    /**
     * Set by the constructor and cleared on the first owning delete, so the native free runs at
     * most once.
     */
    protected transient boolean swigCMemOwn;
    
    public ChatDelMsgItem(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }
    
    public static long getCPtr(ChatDelMsgItem obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    public void finalize() {
        delete();
    }
    
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_ChatDelMsgItem(swigCPtr);
            }
            
            // Zeroing the address makes repeated delete or finalize calls do nothing.
            swigCPtr = 0;
        }
    }
    
    public String getLocalId() {
        // The local id comes back as a Java String on each call.
        return sessionJNI.ChatDelMsgItem_localId_get(swigCPtr, this);
    }
    
    public long getSBasemsgid() {
        return sessionJNI.ChatDelMsgItem_sBasemsgid_get(swigCPtr, this);
    }
    
    public long getSMsgid2() {
        return sessionJNI.ChatDelMsgItem_sMsgid2_get(swigCPtr, this);
    }
    
    public void setLocalId(String cLocalId) {
        // The string is passed to native code, which stores it in the item.
        sessionJNI.ChatDelMsgItem_localId_set(swigCPtr, this, cLocalId);
    }
    
    public void setSBasemsgid(long cSBasemsgid) {
        sessionJNI.ChatDelMsgItem_sBasemsgid_set(swigCPtr, this, cSBasemsgid);
    }
    
    public void setSMsgid2(long cSMsgid2) {
        sessionJNI.ChatDelMsgItem_sMsgid2_set(swigCPtr, this, cSMsgid2);
    }
    
    public ChatDelMsgItem() {
        // Allocates and owns a new native item.
        this(sessionJNI.new_ChatDelMsgItem(), true);
    }
    
}
