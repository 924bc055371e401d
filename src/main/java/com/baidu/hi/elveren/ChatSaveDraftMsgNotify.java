/*
 * Wraps a native notice about saving a chat draft, holding an int code and the session it
 * concerns, read and written through sessionJNI on the held pointer.
 */
package com.baidu.hi.elveren;

public class ChatSaveDraftMsgNotify extends ChannelParam {
  private transient long swigCPtr;

  public ChatSaveDraftMsgNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatSaveDraftMsgNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatSaveDraftMsgNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatSaveDraftMsgNotify(swigCPtr);
      }
      // The pointer is zeroed whether or not this object owned the memory, so a later delete skips
      // straight to the base class.
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.ChatSaveDraftMsgNotify_code_get(swigCPtr, this);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.ChatSaveDraftMsgNotify_session_get(swigCPtr, this);
    // A native 0 yields null rather than a proxy around address 0.
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.ChatSaveDraftMsgNotify_code_set(swigCPtr, this, value);
  }

  public void setSession(SessionId value) {
    sessionJNI.ChatSaveDraftMsgNotify_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public ChatSaveDraftMsgNotify() {
    this(sessionJNI.new_ChatSaveDraftMsgNotify(), true);
  }

}
