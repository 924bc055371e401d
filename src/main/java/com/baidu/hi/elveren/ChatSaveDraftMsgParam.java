/*
 * Wraps a native request to save a chat draft: whether the draft is a receipt, its timestamp, its
 * text and its session, each accessed through sessionJNI. Made with the no-argument constructor,
 * the record is owned here; the setters fill its fields, and the memory is released by delete or,
 * failing that, by finalize.
 */
package com.baidu.hi.elveren;

public class ChatSaveDraftMsgParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatSaveDraftMsgParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatSaveDraftMsgParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, which is how the setters pass an absent object.
   */
  public static long getCPtr(ChatSaveDraftMsgParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatSaveDraftMsgParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public boolean getDraftIsReceipt() {
    return sessionJNI.ChatSaveDraftMsgParam_draftIsReceipt_get(swigCPtr, this);
  }

  public long getDraftTimestamp() {
    return sessionJNI.ChatSaveDraftMsgParam_draftTimestamp_get(swigCPtr, this);
  }

  public String getMsgContent() {
    return sessionJNI.ChatSaveDraftMsgParam_msgContent_get(swigCPtr, this);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.ChatSaveDraftMsgParam_session_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setDraftIsReceipt(boolean value) {
    sessionJNI.ChatSaveDraftMsgParam_draftIsReceipt_set(swigCPtr, this, value);
  }

  public void setDraftTimestamp(long value) {
    sessionJNI.ChatSaveDraftMsgParam_draftTimestamp_set(swigCPtr, this, value);
  }

  public void setMsgContent(String value) {
    sessionJNI.ChatSaveDraftMsgParam_msgContent_set(swigCPtr, this, value);
  }

  public void setSession(SessionId value) {
    // getSession later builds a new non-owning SessionId rather than handing back value itself.
    sessionJNI.ChatSaveDraftMsgParam_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public ChatSaveDraftMsgParam() {
    this(sessionJNI.new_ChatSaveDraftMsgParam(), true);
  }

}
