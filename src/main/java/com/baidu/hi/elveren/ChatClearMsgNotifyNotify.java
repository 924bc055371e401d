/*
 * Wraps a native record with a session, an offline flag and one long message id, reached through
 * sessionJNI calls on the stored address. The ChannelParam base keeps the upcast address, and
 * delete frees this record only when owned, then passes on to the base. The session getter returns
 * a non-owning view, so its lifetime is not its own.
 */
package com.baidu.hi.elveren;

public class ChatClearMsgNotifyNotify extends ChannelParam {
    private transient long swigCPtr;
    
    public ChatClearMsgNotifyNotify(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.ChatClearMsgNotifyNotify_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }
    
    public static long getCPtr(ChatClearMsgNotifyNotify obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    public void finalize() {
        delete();
    }
    
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_ChatClearMsgNotifyNotify(swigCPtr);
            }
            
            swigCPtr = 0;
        }
        super.delete();
    }
    
    public boolean getOffline() {
        // The boolean is fetched from native memory on every call.
        return sessionJNI.ChatClearMsgNotifyNotify_offline_get(swigCPtr, this);
    }
    
    public long getSBasemsgid() {
        return sessionJNI.ChatClearMsgNotifyNotify_sBasemsgid_get(swigCPtr, this);
    }
    
    public SessionId getSession() {
        long cPtr = sessionJNI.ChatClearMsgNotifyNotify_session_get(swigCPtr, this);
        // A zero address yields null; any other value yields a SessionId that never frees the
        // native session.
        return (cPtr == 0) ? null : new SessionId(cPtr, false);
    }
    
    public void setOffline(boolean cOffline) {
        sessionJNI.ChatClearMsgNotifyNotify_offline_set(swigCPtr, this, cOffline);
    }
    
    public void setSBasemsgid(long cSBasemsgid) {
        sessionJNI.ChatClearMsgNotifyNotify_sBasemsgid_set(swigCPtr, this, cSBasemsgid);
    }
    
    public void setSession(SessionId ltId) {
        // A null session is sent as address zero along with the null object.
        sessionJNI.ChatClearMsgNotifyNotify_session_set(swigCPtr, this, SessionId.getCPtr(ltId), ltId);
    }
    
    public ChatClearMsgNotifyNotify() {
        // Allocates and owns a new native record.
        this(sessionJNI.new_ChatClearMsgNotifyNotify(), true);
    }
    
}
