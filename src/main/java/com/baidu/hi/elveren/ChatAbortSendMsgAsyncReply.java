/*
 * Holds an async abort-send reply behind sessionJNI with one int reply code, which is read and
 * written on the record itself.
 */
package com.baidu.hi.elveren;

public class ChatAbortSendMsgAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatAbortSendMsgAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatAbortSendMsgAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatAbortSendMsgAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatAbortSendMsgAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setReplyCode(int value) {
    // The value goes into the record at the handle held at the moment of the call. After delete,
    // that handle is 0.
    sessionJNI.ChatAbortSendMsgAsyncReply_replyCode_set(swigCPtr, this, value);
  }

  public int getReplyCode() {
    return sessionJNI.ChatAbortSendMsgAsyncReply_replyCode_get(swigCPtr, this);
  }

  public ChatAbortSendMsgAsyncReply() {
    // Allocates a record and, by passing true, owns it until delete frees it.
    this(sessionJNI.new_ChatAbortSendMsgAsyncReply(), true);
  }

}
