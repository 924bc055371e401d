/*
 * Wraps a native record of a chat message that failed to send, exposing its code, error text,
 * local id, session and verification code through sessionJNI calls on the pointer held here. The
 * two-argument constructor gives ChannelParam the pointer upcast to its type and keeps the
 * original for field access, so both stay in use until delete.
 */
package com.baidu.hi.elveren;

public class ChatMsgSentFailedNotify extends ChannelParam {
  private transient long swigCPtr;

  public ChatMsgSentFailedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatMsgSentFailedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatMsgSentFailedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The flag is cleared before the native free, so a second delete or a later finalizer never
      // frees the record twice.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatMsgSentFailedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.ChatMsgSentFailedNotify_code_get(swigCPtr, this);
  }

  public String getErrMsg() {
    return sessionJNI.ChatMsgSentFailedNotify_errMsg_get(swigCPtr, this);
  }

  public String getLocalId() {
    return sessionJNI.ChatMsgSentFailedNotify_localId_get(swigCPtr, this);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.ChatMsgSentFailedNotify_session_get(swigCPtr, this);
    // The view is built with ownership false, so deleting it never frees the session; a native 0
    // becomes null.
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public VerifyCode getVcd() {
    long cPtr = sessionJNI.ChatMsgSentFailedNotify_vcd_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VerifyCode(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.ChatMsgSentFailedNotify_code_set(swigCPtr, this, value);
  }

  public void setErrMsg(String value) {
    sessionJNI.ChatMsgSentFailedNotify_errMsg_set(swigCPtr, this, value);
  }

  public void setLocalId(String value) {
    sessionJNI.ChatMsgSentFailedNotify_localId_set(swigCPtr, this, value);
  }

  public void setSession(SessionId value) {
    sessionJNI.ChatMsgSentFailedNotify_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public void setVcd(VerifyCode value) {
    sessionJNI.ChatMsgSentFailedNotify_vcd_set(swigCPtr, this, VerifyCode.getCPtr(value), value);
  }

  public ChatMsgSentFailedNotify() {
    this(sessionJNI.new_ChatMsgSentFailedNotify(), true);
  }

}
