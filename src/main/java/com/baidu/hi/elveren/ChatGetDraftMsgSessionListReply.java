/*
 * Holds an int code and an array of draft session items behind a long pointer, read and written
 * through sessionJNI calls that take the pointer and this object. The no-argument constructor
 * allocates and owns the memory. delete(), also run by finalize(), frees it once and then calls
 * ChannelParam's delete().
 */
package com.baidu.hi.elveren;

public class ChatGetDraftMsgSessionListReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetDraftMsgSessionListReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetDraftMsgSessionListReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetDraftMsgSessionListReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetDraftMsgSessionListReply(swigCPtr);
      }
      // Zeroing the pointer makes a second delete() skip the free and go straight to the base.
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.ChatGetDraftMsgSessionListReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.ChatGetDraftMsgSessionListReply_code_get(swigCPtr, this);
  }

  public void setRespaonse(ArrayOfChatDraftMsgSessionItem value) {
    sessionJNI.ChatGetDraftMsgSessionListReply_respaonse_set(swigCPtr, this, ArrayOfChatDraftMsgSessionItem.getCPtr(value), value);
  }

  public ArrayOfChatDraftMsgSessionItem getRespaonse() {
    long cPtr = sessionJNI.ChatGetDraftMsgSessionListReply_respaonse_get(swigCPtr, this);
    // Zero maps to null; any other pointer is wrapped with ownership false.
    return (cPtr == 0) ? null : new ArrayOfChatDraftMsgSessionItem(cPtr, false);
  }

  public ChatGetDraftMsgSessionListReply() {
    this(sessionJNI.new_ChatGetDraftMsgSessionListReply(), true);
  }

}
