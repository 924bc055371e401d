/*
 * Wraps a native record with a session and two long message ids, each field reached by one
 * sessionJNI call on the stored address. The ChannelParam base holds the upcast address of the
 * same record. delete frees the record only if this object owns it and always zeroes the address
 * before passing on to the base.
 */
package com.baidu.hi.elveren;

public class ChatCancelMsgParam extends ChannelParam {
    private transient long swigCPtr;
    
    public ChatCancelMsgParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.ChatCancelMsgParam_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }
    
    public static long getCPtr(ChatCancelMsgParam obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    public void finalize() {
        delete();
    }
    
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_ChatCancelMsgParam(swigCPtr);
            }
            
            swigCPtr = 0;
        }
        super.delete();
    }
    
    public long getSBasemsgid() {
        // Read by value on each call; nothing is cached on the Java side.
        return sessionJNI.ChatCancelMsgParam_sBasemsgid_get(swigCPtr, this);
    }
    
    public long getSMsgid2() {
        return sessionJNI.ChatCancelMsgParam_sMsgid2_get(swigCPtr, this);
    }
    
    public SessionId getSession() {
        long cPtr = sessionJNI.ChatCancelMsgParam_session_get(swigCPtr, this);
        // Returns null for a zero address, otherwise a non-owning SessionId view.
        return (cPtr == 0) ? null : new SessionId(cPtr, false);
    }
    
    public void setSBasemsgid(long cSBasemsgid) {
        sessionJNI.ChatCancelMsgParam_sBasemsgid_set(swigCPtr, this, cSBasemsgid);
    }
    
    public void setSMsgid2(long cSMsgid2) {
        sessionJNI.ChatCancelMsgParam_sMsgid2_set(swigCPtr, this, cSMsgid2);
    }
    
    public void setSession(SessionId ltId) {
        // The SessionId object is passed with its address so it stays alive for the length of the
        // native call.
        sessionJNI.ChatCancelMsgParam_session_set(swigCPtr, this, SessionId.getCPtr(ltId), ltId);
    }
    
    public ChatCancelMsgParam() {
        // Allocates and owns a new native record.
        this(sessionJNI.new_ChatCancelMsgParam(), true);
    }
    
}
