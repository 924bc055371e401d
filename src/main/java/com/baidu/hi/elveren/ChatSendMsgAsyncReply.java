/*
 * Wraps a native reply to an asynchronous send, holding an int code and the local id of the
 * message, read and written through sessionJNI.
 */
package com.baidu.hi.elveren;

public class ChatSendMsgAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatSendMsgAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatSendMsgAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatSendMsgAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatSendMsgAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    // super.delete runs even when this pointer was already 0, so repeated calls still reach the
    // base class.
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.ChatSendMsgAsyncReply_code_get(swigCPtr, this);
  }

  public String getLocalId() {
    return sessionJNI.ChatSendMsgAsyncReply_localId_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.ChatSendMsgAsyncReply_code_set(swigCPtr, this, value);
  }

  public void setLocalId(String value) {
    sessionJNI.ChatSendMsgAsyncReply_localId_set(swigCPtr, this, value);
  }

  /**
   * Passes true so the new native record is freed by delete or finalize.
   */
  public ChatSendMsgAsyncReply() {
    this(sessionJNI.new_ChatSendMsgAsyncReply(), true);
  }

}
