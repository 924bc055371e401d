/*
 * Java handle over a native reply record that holds an integer code and a nested
 * ChatGetEmojiReplyUidsResponse. Every field read or write is a sessionJNI call on swigCPtr, and
 * the inherited ChannelParam part wraps the upcast pointer of the same native object.
 */
package com.baidu.hi.elveren;

public class ChatGetEmojiReplyMsgUidsReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetEmojiReplyMsgUidsReply(long cPtr, boolean cMemoryOwn) {
    // The parent receives the pointer converted by the native upcast, while swigCPtr keeps the
    // original pointer for this class's own accessors.
    super(sessionJNI.ChatGetEmojiReplyMsgUidsReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetEmojiReplyMsgUidsReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The inherited flag is cleared before the native delete, so super.delete() below no
        // longer sees the object as owned.
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetEmojiReplyMsgUidsReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.ChatGetEmojiReplyMsgUidsReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.ChatGetEmojiReplyMsgUidsReply_code_get(swigCPtr, this);
  }

  public void setResponse(ChatGetEmojiReplyUidsResponse value) {
    sessionJNI.ChatGetEmojiReplyMsgUidsReply_response_set(swigCPtr, this, ChatGetEmojiReplyUidsResponse.getCPtr(value), value);
  }

  public ChatGetEmojiReplyUidsResponse getResponse() {
    long cPtr = sessionJNI.ChatGetEmojiReplyMsgUidsReply_response_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ChatGetEmojiReplyUidsResponse(cPtr, false);
  }

  public ChatGetEmojiReplyMsgUidsReply() {
    this(sessionJNI.new_ChatGetEmojiReplyMsgUidsReply(), true);
  }

}
