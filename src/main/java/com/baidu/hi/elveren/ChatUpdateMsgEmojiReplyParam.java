/*
 * Extends ChannelParam with a native record whose only field is a ChatUpdateMsgEmojiReplyReq. The
 * request is written by passing its address, 0 for null, along with the wrapper. It is read back
 * as a non-owning wrapper, or as null when the stored address is 0.
 */
package com.baidu.hi.elveren;

public class ChatUpdateMsgEmojiReplyParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatUpdateMsgEmojiReplyParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatUpdateMsgEmojiReplyParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatUpdateMsgEmojiReplyParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatUpdateMsgEmojiReplyParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setRequest(ChatUpdateMsgEmojiReplyReq value) {
    // Passes both the request's address and the request object; a null request goes over as
    // address 0.
    sessionJNI.ChatUpdateMsgEmojiReplyParam_request_set(swigCPtr, this, ChatUpdateMsgEmojiReplyReq.getCPtr(value), value);
  }

  public ChatUpdateMsgEmojiReplyReq getRequest() {
    long cPtr = sessionJNI.ChatUpdateMsgEmojiReplyParam_request_get(swigCPtr, this);
    // Created with ownership false, so deleting the returned request frees nothing native.
    return (cPtr == 0) ? null : new ChatUpdateMsgEmojiReplyReq(cPtr, false);
  }

  public ChatUpdateMsgEmojiReplyParam() {
    // Creates a new native record and owns it.
    this(sessionJNI.new_ChatUpdateMsgEmojiReplyParam(), true);
  }

}
