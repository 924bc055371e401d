/*
 * Holds a received custom system chat message as a native record: an event id, a sender value, the
 * message body and its session, all read and written through sessionJNI. Object fields come back
 * as non-owning views and are set by passing both the native pointer and the Java proxy.
 */
package com.baidu.hi.elveren;

public class ChatRecvCustomSysMsgNotify extends ChannelParam {
  private transient long swigCPtr;

  public ChatRecvCustomSysMsgNotify(long cPtr, boolean cMemoryOwn) {
    // Ownership is shared with ChannelParam, whose delete runs after this class drops its own
    // pointer.
    super(sessionJNI.ChatRecvCustomSysMsgNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatRecvCustomSysMsgNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatRecvCustomSysMsgNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public long getEvtId() {
    return sessionJNI.ChatRecvCustomSysMsgNotify_evtId_get(swigCPtr, this);
  }

  public long getFrom() {
    return sessionJNI.ChatRecvCustomSysMsgNotify_from_get(swigCPtr, this);
  }

  public ChatMsgInfo getMsg() {
    long cPtr = sessionJNI.ChatRecvCustomSysMsgNotify_msg_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ChatMsgInfo(cPtr, false);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.ChatRecvCustomSysMsgNotify_session_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setEvtId(long value) {
    sessionJNI.ChatRecvCustomSysMsgNotify_evtId_set(swigCPtr, this, value);
  }

  public void setFrom(long value) {
    sessionJNI.ChatRecvCustomSysMsgNotify_from_set(swigCPtr, this, value);
  }

  public void setMsg(ChatMsgInfo value) {
    // getCPtr maps a null argument to pointer 0; the proxy is passed too so it stays reachable,
    // and cannot be finalized, during the native call.
    sessionJNI.ChatRecvCustomSysMsgNotify_msg_set(swigCPtr, this, ChatMsgInfo.getCPtr(value), value);
  }

  public void setSession(SessionId value) {
    sessionJNI.ChatRecvCustomSysMsgNotify_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public ChatRecvCustomSysMsgNotify() {
    this(sessionJNI.new_ChatRecvCustomSysMsgNotify(), true);
  }

}
