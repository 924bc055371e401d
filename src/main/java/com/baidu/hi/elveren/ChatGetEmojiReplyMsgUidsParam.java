/*
 * Holds one request object behind a long pointer, set and read through sessionJNI, and the base
 * ChannelParam receives the upcast pointer. The default constructor allocates and owns the memory,
 * and delete() frees it at most once.
 */
package com.baidu.hi.elveren;

public class ChatGetEmojiReplyMsgUidsParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetEmojiReplyMsgUidsParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetEmojiReplyMsgUidsParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetEmojiReplyMsgUidsParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetEmojiReplyMsgUidsParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setRequest(ChatGetEmojiReplyUidsRequest value) {
    // A null request is passed as pointer 0, with the wrapper alongside.
    sessionJNI.ChatGetEmojiReplyMsgUidsParam_request_set(swigCPtr, this, ChatGetEmojiReplyUidsRequest.getCPtr(value), value);
  }

  public ChatGetEmojiReplyUidsRequest getRequest() {
    long cPtr = sessionJNI.ChatGetEmojiReplyMsgUidsParam_request_get(swigCPtr, this);
    // The returned wrapper does not own its pointer, unlike one made by the default constructor.
    return (cPtr == 0) ? null : new ChatGetEmojiReplyUidsRequest(cPtr, false);
  }

  public ChatGetEmojiReplyMsgUidsParam() {
    this(sessionJNI.new_ChatGetEmojiReplyMsgUidsParam(), true);
  }

}
