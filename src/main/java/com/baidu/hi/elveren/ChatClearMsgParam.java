/*
 * Wraps a native record holding only a session, read and written by sessionJNI calls on the stored
 * address. The ChannelParam base holds the upcast address, and delete frees the record only if
 * this object owns it.
 */
package com.baidu.hi.elveren;

public class ChatClearMsgParam extends ChannelParam {
    private transient long swigCPtr;
    
    public ChatClearMsgParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.ChatClearMsgParam_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }
    
    public static long getCPtr(ChatClearMsgParam obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    public void finalize() {
        delete();
    }
    
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_ChatClearMsgParam(swigCPtr);
            }
            
            swigCPtr = 0;
        }
        super.delete();
    }
    
    public SessionId getSession() {
        long cPtr = sessionJNI.ChatClearMsgParam_session_get(swigCPtr, this);
        // Null for a zero address; otherwise a non-owning SessionId over the native field.
        return (cPtr == 0) ? null : new SessionId(cPtr, false);
    }
    
    public void setSession(SessionId ltId) {
        // The Java object goes with its address so it is not collected during the call.
        sessionJNI.ChatClearMsgParam_session_set(swigCPtr, this, SessionId.getCPtr(ltId), ltId);
    }
    
    public ChatClearMsgParam() {
        this(sessionJNI.new_ChatClearMsgParam(), true);
    }
    
}
