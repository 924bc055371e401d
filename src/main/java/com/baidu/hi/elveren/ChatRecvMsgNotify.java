/*
 * Wraps a native notice that a chat message arrived, carrying the message and its session; both
 * are fetched as views that do not own native memory and stored by pointer through sessionJNI.
 */
package com.baidu.hi.elveren;

public class ChatRecvMsgNotify extends ChannelParam {
  private transient long swigCPtr;

  public ChatRecvMsgNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatRecvMsgNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatRecvMsgNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so two threads, the finalizer included, cannot both see the pointer as live and
   * free it twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatRecvMsgNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public ChatMsgInfo getMsg() {
    long cPtr = sessionJNI.ChatRecvMsgNotify_msg_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ChatMsgInfo(cPtr, false);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.ChatRecvMsgNotify_session_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setMsg(ChatMsgInfo value) {
    sessionJNI.ChatRecvMsgNotify_msg_set(swigCPtr, this, ChatMsgInfo.getCPtr(value), value);
  }

  public void setSession(SessionId value) {
    sessionJNI.ChatRecvMsgNotify_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  /**
   * Allocates a fresh native record and owns it, so delete or finalize will free it.
   */
  public ChatRecvMsgNotify() {
    this(sessionJNI.new_ChatRecvMsgNotify(), true);
  }

}
