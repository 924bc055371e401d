/*
 * Wraps a native query record holding a session and two message-id arrays. Every accessor goes
 * through sessionJNI, keyed by the native address this object keeps, while the ChannelParam base
 * holds the same record seen as its base part. Callers fill the fields through the setters;
 * getters hand back non-owning wrappers. delete, run directly or from finalize, frees the native
 * record only when this object owns it.
 */
package com.baidu.hi.elveren;

public class ChatBatchGetMsgAnalysisQryParam extends ChannelParam {
    /**
     * Native address of this record as its own type, kept apart from the base's copy; zero once
     * delete has run.
     */
    private transient long swigCPtr;
    
    public ChatBatchGetMsgAnalysisQryParam(long cPtr, boolean cMemoryOwn) {
        // The base gets the upcast address so its own calls reach the base part, while this class
        // keeps the raw address for its field calls.
        super(sessionJNI.ChatBatchGetMsgAnalysisQryParam_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }
    
    public static long getCPtr(ChatBatchGetMsgAnalysisQryParam obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    public void finalize() {
        delete();
    }
    
    public synchronized void delete() {
        if (swigCPtr != 0) {
            // The flag is cleared before the native free, so a second delete, for example finalize
            // after an explicit call, frees nothing twice.
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_ChatBatchGetMsgAnalysisQryParam(swigCPtr);
            }
            
            swigCPtr = 0;
        }
        super.delete();
    }
    
    public ArrayOfMsgId getAiFeedbackMsgs() {
        long cPtr = sessionJNI.ChatBatchGetMsgAnalysisQryParam_aiFeedbackMsgs_get(swigCPtr, this);
        // A zero address becomes null; otherwise the wrapper is built as non-owning, so deleting
        // it never frees the array.
        return (cPtr == 0) ? null : new ArrayOfMsgId(cPtr, false);
    }
    
    public ArrayOfMsgId getMsgs() {
        long cPtr = sessionJNI.ChatBatchGetMsgAnalysisQryParam_msgs_get(swigCPtr, this);
        return (cPtr == 0) ? null : new ArrayOfMsgId(cPtr, false);
    }
    
    public SessionId getSession() {
        long cPtr = sessionJNI.ChatBatchGetMsgAnalysisQryParam_session_get(swigCPtr, this);
        return (cPtr == 0) ? null : new SessionId(cPtr, false);
    }
    
    public void setAiFeedbackMsgs(ArrayOfMsgId ltId) {
        // Both the address and the Java object go to native code so the argument stays reachable
        // during the call; a null argument is sent as address zero.
        sessionJNI.ChatBatchGetMsgAnalysisQryParam_aiFeedbackMsgs_set(swigCPtr, this, ArrayOfMsgId.getCPtr(ltId), ltId);
    }
    
    public void setMsgs(ArrayOfMsgId ltId) {
        sessionJNI.ChatBatchGetMsgAnalysisQryParam_msgs_set(swigCPtr, this, ArrayOfMsgId.getCPtr(ltId), ltId);
    }
    
    public void setSession(SessionId ltId) {
        sessionJNI.ChatBatchGetMsgAnalysisQryParam_session_set(swigCPtr, this, SessionId.getCPtr(ltId), ltId);
    }
    
    public ChatBatchGetMsgAnalysisQryParam() {
        // Allocates a fresh native record and takes ownership, so delete or finalize will free it.
        this(sessionJNI.new_ChatBatchGetMsgAnalysisQryParam(), true);
    }
    
}
