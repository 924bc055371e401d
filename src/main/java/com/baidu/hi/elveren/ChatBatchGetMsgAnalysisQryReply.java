/*
 * Wraps a native reply record: an int code, a session, two arrays of BatchGetMsgAnalysisRespItem
 * and one array of MsgAnalysisFeedbackRespItem. Each getter and setter is a single sessionJNI call
 * on the stored native address. The ChannelParam base keeps the upcast address of the same record,
 * and delete first frees this level when owned, then lets the base release its part. Objects built
 * through the public two-argument constructor with false only view native memory and free nothing.
 */
package com.baidu.hi.elveren;

public class ChatBatchGetMsgAnalysisQryReply extends ChannelParam {
    private transient long swigCPtr;
    
    public ChatBatchGetMsgAnalysisQryReply(long cPtr, boolean cMemoryOwn) {
        // The upcast converts the address to the base type for ChannelParam; this class keeps the
        // original for its own field calls.
        super(sessionJNI.ChatBatchGetMsgAnalysisQryReply_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }
    
    public static long getCPtr(ChatBatchGetMsgAnalysisQryReply obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    public void finalize() {
        delete();
    }
    
    public synchronized void delete() {
        // Only a nonzero address is handled, so repeated delete calls are harmless; the address is
        // zeroed whether or not this object owned it.
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_ChatBatchGetMsgAnalysisQryReply(swigCPtr);
            }
            
            swigCPtr = 0;
        }
        super.delete();
    }
    
    public ArrayOfBatchGetMsgAnalysisRespItem getBizEnterSet() {
        long cPtr = sessionJNI.ChatBatchGetMsgAnalysisQryReply_bizEnterSet_get(swigCPtr, this);
        // Null when native returns zero; otherwise a non-owning wrapper, so dropping or deleting
        // it leaves the array in place.
        return (cPtr == 0) ? null : new ArrayOfBatchGetMsgAnalysisRespItem(cPtr, false);
    }
    
    public int getCode() {
        // The code is read by value on each call; nothing is cached on the Java side.
        return sessionJNI.ChatBatchGetMsgAnalysisQryReply_code_get(swigCPtr, this);
    }
    
    public ArrayOfBatchGetMsgAnalysisRespItem getSyriBexSet() {
        long cPtr = sessionJNI.ChatBatchGetMsgAnalysisQryReply_syriBexSet_get(swigCPtr, this);
        // Same as the other array getter: zero maps to null and the wrapper never owns what it
        // points to.
        return (cPtr == 0) ? null : new ArrayOfBatchGetMsgAnalysisRespItem(cPtr, false);
    }
    
    public ArrayOfMsgAnalysisFeedbackRespItem getFeedbackSet() {
        long cPtr = sessionJNI.ChatBatchGetMsgAnalysisQryReply_feedbackSet_get(swigCPtr, this);
        // The feedback array uses its own item type, so it is wrapped in
        // ArrayOfMsgAnalysisFeedbackRespItem rather than the batch item array.
        return (cPtr == 0) ? null : new ArrayOfMsgAnalysisFeedbackRespItem(cPtr, false);
    }
    
    public SessionId getSession() {
        long cPtr = sessionJNI.ChatBatchGetMsgAnalysisQryReply_session_get(swigCPtr, this);
        return (cPtr == 0) ? null : new SessionId(cPtr, false);
    }
    
    public void setBizEnterSet(ArrayOfBatchGetMsgAnalysisRespItem ltId) {
        // Passing the Java object with its address keeps it from being collected while native code
        // reads it.
        sessionJNI.ChatBatchGetMsgAnalysisQryReply_bizEnterSet_set(swigCPtr, this, ArrayOfBatchGetMsgAnalysisRespItem.getCPtr(ltId), ltId);
    }
    
    public void setCode(int cCode) {
        // Writes the int straight into the native field.
        sessionJNI.ChatBatchGetMsgAnalysisQryReply_code_set(swigCPtr, this, cCode);
    }
    
    public void setSyriBexSet(ArrayOfBatchGetMsgAnalysisRespItem ltId) {
        sessionJNI.ChatBatchGetMsgAnalysisQryReply_syriBexSet_set(swigCPtr, this, ArrayOfBatchGetMsgAnalysisRespItem.getCPtr(ltId), ltId);
    }
    
    public void setFeedbackSet(ArrayOfMsgAnalysisFeedbackRespItem ltId) {
        sessionJNI.ChatBatchGetMsgAnalysisQryReply_feedbackSet_set(swigCPtr, this, ArrayOfMsgAnalysisFeedbackRespItem.getCPtr(ltId), ltId);
    }
    
    public void setSession(SessionId ltId) {
        sessionJNI.ChatBatchGetMsgAnalysisQryReply_session_set(swigCPtr, this, SessionId.getCPtr(ltId), ltId);
    }
    
    public ChatBatchGetMsgAnalysisQryReply() {
        // The no-argument form creates and owns a new native reply, which is freed on delete or
        // finalize.
        this(sessionJNI.new_ChatBatchGetMsgAnalysisQryReply(), true);
    }
    
}
