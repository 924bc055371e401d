/*
 * Wraps a native batch request made of a session, a list of messages and an extFun string, as a
 * ChannelParam subtype. The session and message-list getters return non-owning wrappers or null,
 * and the setters forward both the native address and the Java object. delete() frees the record
 * when owned and then delegates to super.delete().
 */
package com.baidu.hi.elveren;

public class KnowledgeBatchGetStarlinkEntityParam extends ChannelParam {
    private transient long swigCPtr;

    public KnowledgeBatchGetStarlinkEntityParam(long cPtr, boolean cMemoryOwn) {
        // Superclass construction runs first with the upcast address; swigCPtr is assigned only
        // afterwards.
        super(sessionJNI.KnowledgeBatchGetStarlinkEntityParam_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(KnowledgeBatchGetStarlinkEntityParam obj) {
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
                // Frees through this class's own native delete using the unconverted address; the
                // upcast address held by the superclass is not passed here.
                sessionJNI.delete_KnowledgeBatchGetStarlinkEntityParam(swigCPtr);
            }

            swigCPtr = 0;
        }

        super.delete();
    }

    public String getExtFun() {
        return sessionJNI.KnowledgeBatchGetStarlinkEntityParam_extFun_get(swigCPtr, this);
    }

    public ArrayOfMsgInfo getMsgs() {
        // A 0 address gives null; otherwise the ArrayOfMsgInfo wrapper is built without ownership.
        long cPtr = sessionJNI.KnowledgeBatchGetStarlinkEntityParam_msgs_get(swigCPtr, this);
        return (cPtr == 0) ? null : new ArrayOfMsgInfo(cPtr, false);
    }

    public SessionId getSession() {
        long cPtr = sessionJNI.KnowledgeBatchGetStarlinkEntityParam_session_get(swigCPtr, this);
        // Same rule for the session: null for 0, otherwise a SessionId wrapper with ownership
        // false.
        return (cPtr == 0) ? null : new SessionId(cPtr, false);
    }

    public void setExtFun(String value) {
        sessionJNI.KnowledgeBatchGetStarlinkEntityParam_extFun_set(swigCPtr, this, value);
    }

    public void setMsgs(ArrayOfMsgInfo value) {
        sessionJNI.KnowledgeBatchGetStarlinkEntityParam_msgs_set(swigCPtr, this, ArrayOfMsgInfo.getCPtr(value), value);
    }

    public void setSession(SessionId value) {
        // SessionId.getCPtr maps a null session to 0.
        sessionJNI.KnowledgeBatchGetStarlinkEntityParam_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
    }

    public KnowledgeBatchGetStarlinkEntityParam() {
        this(sessionJNI.new_KnowledgeBatchGetStarlinkEntityParam(), true);
    }

}
