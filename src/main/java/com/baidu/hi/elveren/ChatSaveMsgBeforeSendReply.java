/*
 * Wraps a native reply to a save-before-send request, holding an array of per-message results that
 * is read and replaced through sessionJNI.
 */
package com.baidu.hi.elveren;

public class ChatSaveMsgBeforeSendReply extends ChannelParam {
  /**
   * Address of the reply record, kept apart from the upcast copy given to ChannelParam; 0 after
   * delete.
   */
  private transient long swigCPtr;

  public ChatSaveMsgBeforeSendReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatSaveMsgBeforeSendReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatSaveMsgBeforeSendReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatSaveMsgBeforeSendReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public ArrayOfChatSaveMsgBeforeSendResult getResult() {
    long cPtr = sessionJNI.ChatSaveMsgBeforeSendReply_result_get(swigCPtr, this);
    // Each call builds a new non-owning proxy over the array the native getter returns, or null
    // for 0.
    return (cPtr == 0) ? null : new ArrayOfChatSaveMsgBeforeSendResult(cPtr, false);
  }

  public void setResult(ArrayOfChatSaveMsgBeforeSendResult value) {
    sessionJNI.ChatSaveMsgBeforeSendReply_result_set(swigCPtr, this, ArrayOfChatSaveMsgBeforeSendResult.getCPtr(value), value);
  }

  public ChatSaveMsgBeforeSendReply() {
    this(sessionJNI.new_ChatSaveMsgBeforeSendReply(), true);
  }

}
