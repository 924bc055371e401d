/*
 * Wraps a system-message notify that holds an event id, a sender value, a ChatMsgInfo and a
 * SessionId, each read and written through sessionJNI using the handle swigCPtr. Objects made by
 * the no-argument constructor own their handle. delete, which finalize also runs, frees that
 * handle once and then lets the base class clear its own handle too.
 */
package com.baidu.hi.elveren;

public class CommonSysMsgNotifyNotify extends ChannelParam {
  private transient long swigCPtr;

  public CommonSysMsgNotifyNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CommonSysMsgNotifyNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CommonSysMsgNotifyNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the free call, so a later delete or finalize on this wrapper
        // never frees the same handle twice.
        swigCMemOwn = false;
        sessionJNI.delete_CommonSysMsgNotifyNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public long getEvtId() {
    return sessionJNI.CommonSysMsgNotifyNotify_evtId_get(swigCPtr, this);
  }

  public long getFrom() {
    return sessionJNI.CommonSysMsgNotifyNotify_from_get(swigCPtr, this);
  }

  public ChatMsgInfo getMsg() {
    long cPtr = sessionJNI.CommonSysMsgNotifyNotify_msg_get(swigCPtr, this);
    // The returned wrapper is built with ownership false, so deleting it does not free the
    // message; a zero handle gives null.
    return (cPtr == 0) ? null : new ChatMsgInfo(cPtr, false);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.CommonSysMsgNotifyNotify_session_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setEvtId(long evtId) {
    sessionJNI.CommonSysMsgNotifyNotify_evtId_set(swigCPtr, this, evtId);
  }

  public void setFrom(long from) {
    sessionJNI.CommonSysMsgNotifyNotify_from_set(swigCPtr, this, from);
  }

  public void setMsg(ChatMsgInfo msg) {
    sessionJNI.CommonSysMsgNotifyNotify_msg_set(swigCPtr, this, ChatMsgInfo.getCPtr(msg), msg);
  }

  public void setSession(SessionId session) {
    sessionJNI.CommonSysMsgNotifyNotify_session_set(swigCPtr, this, SessionId.getCPtr(session), session);
  }

  public CommonSysMsgNotifyNotify() {
    this(sessionJNI.new_CommonSysMsgNotifyNotify(), true);
  }

}
