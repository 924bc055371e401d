package com.baidu.hi.elveren;

/**
 * Extends ChannelParam with a native record that holds two strings, localId and msgBody, plus a
 * SessionId. The strings go straight through sessionJNI, and the session is passed as an address
 * with its wrapper. It is read back as a non-owning SessionId, or as null when the address is 0.
 * delete frees an owned record at this level and then defers to ChannelParam.
 */
public class ChatUpdateMsgBodyParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatUpdateMsgBodyParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatUpdateMsgBodyParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatUpdateMsgBodyParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatUpdateMsgBodyParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setLocalId(String value) {
    sessionJNI.ChatUpdateMsgBodyParam_localId_set(swigCPtr, this, value);
  }

  public String getLocalId() {
    return sessionJNI.ChatUpdateMsgBodyParam_localId_get(swigCPtr, this);
  }

  public void setMsgBody(String value) {
    sessionJNI.ChatUpdateMsgBodyParam_msgBody_set(swigCPtr, this, value);
  }

  public String getMsgBody() {
    return sessionJNI.ChatUpdateMsgBodyParam_msgBody_get(swigCPtr, this);
  }

  public void setSession(SessionId value) {
    // A null session is sent as address 0.
    sessionJNI.ChatUpdateMsgBodyParam_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.ChatUpdateMsgBodyParam_session_get(swigCPtr, this);
    // Built with ownership false, so a caller's delete on the returned SessionId leaves the native
    // session untouched.
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public ChatUpdateMsgBodyParam() {
    // Creates and owns a new native record.
    this(sessionJNI.new_ChatUpdateMsgBodyParam(), true);
  }

}
