/*
 * Extends ChannelParam with a native record that carries a ChatSendMsgInfo and a SessionId. Both
 * are returned as non-owning wrappers, or null when the stored address is 0. The constructor gives
 * the base class the address produced by the upcast call and keeps the original cPtr for this
 * level's own calls.
 */
package com.baidu.hi.elveren;

public class ChatSendMsgParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatSendMsgParam(long cPtr, boolean cMemoryOwn) {
    // The base wrapper stores whatever ChatSendMsgParam_SWIGUpcast returns, while every accessor
    // here uses cPtr directly.
    super(sessionJNI.ChatSendMsgParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatSendMsgParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // This is the inherited ownership flag; clearing it before super.delete means the base
        // level only zeroes its address and issues no second native release.
        swigCMemOwn = false;
        sessionJNI.delete_ChatSendMsgParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setInfo(ChatSendMsgInfo value) {
    sessionJNI.ChatSendMsgParam_info_set(swigCPtr, this, ChatSendMsgInfo.getCPtr(value), value);
  }

  public ChatSendMsgInfo getInfo() {
    long cPtr = sessionJNI.ChatSendMsgParam_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ChatSendMsgInfo(cPtr, false);
  }

  public void setSession(SessionId value) {
    sessionJNI.ChatSendMsgParam_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.ChatSendMsgParam_session_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public ChatSendMsgParam() {
    this(sessionJNI.new_ChatSendMsgParam(), true);
  }

}
