/*
 * Wraps a native request to send one chat message asynchronously: the message info and its
 * session, both set and read as pointers through sessionJNI.
 */
package com.baidu.hi.elveren;

public class ChatSendMsgAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatSendMsgAsyncParam(long cPtr, boolean cMemoryOwn) {
    // Ownership goes to ChannelParam along with the upcast pointer; this class keeps only the
    // address.
    super(sessionJNI.ChatSendMsgAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatSendMsgAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatSendMsgAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public ChatSendMsgInfo getInfo() {
    long cPtr = sessionJNI.ChatSendMsgAsyncParam_info_get(swigCPtr, this);
    // A new non-owning ChatSendMsgInfo is made on each call, so two calls give two distinct
    // proxies.
    return (cPtr == 0) ? null : new ChatSendMsgInfo(cPtr, false);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.ChatSendMsgAsyncParam_session_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setInfo(ChatSendMsgInfo value) {
    // getCPtr turns a null info into 0; the proxy itself is passed along so it stays reachable
    // during the call.
    sessionJNI.ChatSendMsgAsyncParam_info_set(swigCPtr, this, ChatSendMsgInfo.getCPtr(value), value);
  }

  public void setSession(SessionId value) {
    sessionJNI.ChatSendMsgAsyncParam_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public ChatSendMsgAsyncParam() {
    this(sessionJNI.new_ChatSendMsgAsyncParam(), true);
  }

}
