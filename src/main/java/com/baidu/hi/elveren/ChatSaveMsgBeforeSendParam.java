/*
 * Wraps a native request to save messages before they are sent: a list of outgoing message infos
 * and the session they belong to, both exchanged with native code as pointers through sessionJNI.
 * The list is returned as a non-owning ArrayOfChatSendMsgInfo view, so deleting that view frees
 * nothing.
 */
package com.baidu.hi.elveren;

public class ChatSaveMsgBeforeSendParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatSaveMsgBeforeSendParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatSaveMsgBeforeSendParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatSaveMsgBeforeSendParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatSaveMsgBeforeSendParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public ArrayOfChatSendMsgInfo getMsginfoList() {
    long cPtr = sessionJNI.ChatSaveMsgBeforeSendParam_msginfoList_get(swigCPtr, this);
    // A native 0 gives null, so callers must check before reading the list.
    return (cPtr == 0) ? null : new ArrayOfChatSendMsgInfo(cPtr, false);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.ChatSaveMsgBeforeSendParam_session_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setMsginfoList(ArrayOfChatSendMsgInfo value) {
    // Passing value with its pointer keeps that proxy from being finalized while native code reads
    // it; null is sent as 0.
    sessionJNI.ChatSaveMsgBeforeSendParam_msginfoList_set(swigCPtr, this, ArrayOfChatSendMsgInfo.getCPtr(value), value);
  }

  public void setSession(SessionId value) {
    sessionJNI.ChatSaveMsgBeforeSendParam_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public ChatSaveMsgBeforeSendParam() {
    this(sessionJNI.new_ChatSaveMsgBeforeSendParam(), true);
  }

}
