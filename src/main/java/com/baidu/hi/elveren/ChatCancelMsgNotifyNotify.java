/*
 * Wraps a native record holding a session and an array of ChatCancelMsgItem, read and written by
 * sessionJNI calls on the stored address. The ChannelParam base receives the upcast address, and
 * delete frees this record only when owned, then lets the base clean up. Wrappers returned by the
 * getters are non-owning.
 */
package com.baidu.hi.elveren;

public class ChatCancelMsgNotifyNotify extends ChannelParam {
    private transient long swigCPtr;
    
    public ChatCancelMsgNotifyNotify(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.ChatCancelMsgNotifyNotify_SWIGUpcast(cPtr), cMemoryOwn);
        // Base and subclass each keep an address: the upcast one for ChannelParam calls, the raw
        // one for field access here.
        this.swigCPtr = cPtr;
    }
    
    public static long getCPtr(ChatCancelMsgNotifyNotify obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    public void finalize() {
        delete();
    }
    
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_ChatCancelMsgNotifyNotify(swigCPtr);
            }
            
            swigCPtr = 0;
        }
        super.delete();
    }
    
    public ArrayOfChatCancelMsgItem getCancelMsgs() {
        long cPtr = sessionJNI.ChatCancelMsgNotifyNotify_cancelMsgs_get(swigCPtr, this);
        // Zero maps to null; otherwise the array wrapper is non-owning, so deleting it frees
        // nothing.
        return (cPtr == 0) ? null : new ArrayOfChatCancelMsgItem(cPtr, false);
    }
    
    public SessionId getSession() {
        long cPtr = sessionJNI.ChatCancelMsgNotifyNotify_session_get(swigCPtr, this);
        return (cPtr == 0) ? null : new SessionId(cPtr, false);
    }
    
    public void setCancelMsgs(ArrayOfChatCancelMsgItem ltId) {
        // A null array is sent as address zero; the Java object rides along so it stays reachable
        // during the call.
        sessionJNI.ChatCancelMsgNotifyNotify_cancelMsgs_set(swigCPtr, this, ArrayOfChatCancelMsgItem.getCPtr(ltId), ltId);
    }
    
    public void setSession(SessionId ltId) {
        sessionJNI.ChatCancelMsgNotifyNotify_session_set(swigCPtr, this, SessionId.getCPtr(ltId), ltId);
    }
    
    public ChatCancelMsgNotifyNotify() {
        // Creates and owns a new native record.
        this(sessionJNI.new_ChatCancelMsgNotifyNotify(), true);
    }
    
}
