/*
 * Holds a session id behind a long pointer whose upcast part is handed to ChannelParam. The
 * session is read and set through sessionJNI, and delete() frees owned memory once before calling
 * the base delete().
 */
package com.baidu.hi.elveren;

public class ChatGetDraftMsgParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetDraftMsgParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetDraftMsgParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetDraftMsgParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetDraftMsgParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs whether or not this class freed anything, so the base delete() is always called.
    super.delete();
  }

  public void setSession(SessionId value) {
    sessionJNI.ChatGetDraftMsgParam_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.ChatGetDraftMsgParam_session_get(swigCPtr, this);
    // Returns null for a zero pointer, and otherwise a wrapper that does not own it.
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public ChatGetDraftMsgParam() {
    this(sessionJNI.new_ChatGetDraftMsgParam(), true);
  }

}
