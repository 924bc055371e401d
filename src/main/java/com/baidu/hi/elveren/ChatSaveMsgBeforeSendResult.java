/*
 * Wraps a native per-message result of saving before send: an int code, a local id and the message
 * info. Unlike the other wrappers in this package listing it extends nothing, so it keeps its own
 * ownership flag and delete ends without a base-class call.
 */
package com.baidu.hi.elveren;

public class ChatSaveMsgBeforeSendResult {
  private transient long swigCPtr;
  /**
   * True only when this proxy must free the native record; delete clears it before the free.
   */
  protected transient boolean swigCMemOwn;

  public ChatSaveMsgBeforeSendResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatSaveMsgBeforeSendResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatSaveMsgBeforeSendResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.ChatSaveMsgBeforeSendResult_code_get(swigCPtr, this);
  }

  public String getLocalId() {
    return sessionJNI.ChatSaveMsgBeforeSendResult_localId_get(swigCPtr, this);
  }

  public ChatSendMsgInfo getMsgInfo() {
    long cPtr = sessionJNI.ChatSaveMsgBeforeSendResult_msgInfo_get(swigCPtr, this);
    // The message info comes back as a view that never frees native memory; 0 becomes null.
    return (cPtr == 0) ? null : new ChatSendMsgInfo(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.ChatSaveMsgBeforeSendResult_code_set(swigCPtr, this, value);
  }

  public void setLocalId(String value) {
    sessionJNI.ChatSaveMsgBeforeSendResult_localId_set(swigCPtr, this, value);
  }

  public void setMsgInfo(ChatSendMsgInfo value) {
    sessionJNI.ChatSaveMsgBeforeSendResult_msgInfo_set(swigCPtr, this, ChatSendMsgInfo.getCPtr(value), value);
  }

  public ChatSaveMsgBeforeSendResult() {
    this(sessionJNI.new_ChatSaveMsgBeforeSendResult(), true);
  }

}
