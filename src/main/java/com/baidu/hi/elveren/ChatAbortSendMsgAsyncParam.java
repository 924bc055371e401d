/*
 * Describes an async abort-send request behind sessionJNI with a localId string, a keepMsg flag
 * and a nested SessionId record. The scalar fields are copied through sessionJNI, while the
 * session is passed in and returned as a SessionId handle.
 */
package com.baidu.hi.elveren;

public class ChatAbortSendMsgAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatAbortSendMsgAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatAbortSendMsgAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatAbortSendMsgAsyncParam obj) {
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
        sessionJNI.delete_ChatAbortSendMsgAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setLocalId(String value) {
    sessionJNI.ChatAbortSendMsgAsyncParam_localId_set(swigCPtr, this, value);
  }

  public String getLocalId() {
    return sessionJNI.ChatAbortSendMsgAsyncParam_localId_get(swigCPtr, this);
  }

  public void setKeepMsg(boolean value) {
    sessionJNI.ChatAbortSendMsgAsyncParam_keepMsg_set(swigCPtr, this, value);
  }

  public boolean getKeepMsg() {
    return sessionJNI.ChatAbortSendMsgAsyncParam_keepMsg_get(swigCPtr, this);
  }

  public void setSession(SessionId value) {
    // SessionId.getCPtr turns a null argument into a zero handle before the call, so sessionJNI
    // receives 0 in that case.
    sessionJNI.ChatAbortSendMsgAsyncParam_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.ChatAbortSendMsgAsyncParam_session_get(swigCPtr, this);
    // A zero handle gives null. Otherwise the returned SessionId is built with ownership false, so
    // deleting it never frees the session record that this parameter holds.
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public ChatAbortSendMsgAsyncParam() {
    this(sessionJNI.new_ChatAbortSendMsgAsyncParam(), true);
  }

}
