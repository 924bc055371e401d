/*
 * Describes a non-async abort-send request behind sessionJNI with the same localId, keepMsg and
 * SessionId fields as the async variant. Each field is stored in the record, not in Java fields.
 */
package com.baidu.hi.elveren;

public class ChatAbortSendMsgParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatAbortSendMsgParam(long cPtr, boolean cMemoryOwn) {
    // The upcast handle goes to ChannelParam, and the raw handle stays here for this class's field
    // calls and its own free.
    super(sessionJNI.ChatAbortSendMsgParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatAbortSendMsgParam obj) {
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
        sessionJNI.delete_ChatAbortSendMsgParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setLocalId(String value) {
    sessionJNI.ChatAbortSendMsgParam_localId_set(swigCPtr, this, value);
  }

  public String getLocalId() {
    return sessionJNI.ChatAbortSendMsgParam_localId_get(swigCPtr, this);
  }

  public void setKeepMsg(boolean value) {
    sessionJNI.ChatAbortSendMsgParam_keepMsg_set(swigCPtr, this, value);
  }

  public boolean getKeepMsg() {
    return sessionJNI.ChatAbortSendMsgParam_keepMsg_get(swigCPtr, this);
  }

  public void setSession(SessionId value) {
    sessionJNI.ChatAbortSendMsgParam_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.ChatAbortSendMsgParam_session_get(swigCPtr, this);
    // Returns null for a zero handle, and otherwise a non-owning SessionId, so deleting the
    // returned object leaves the session record in place.
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public ChatAbortSendMsgParam() {
    this(sessionJNI.new_ChatAbortSendMsgParam(), true);
  }

}
