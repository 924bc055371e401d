/*
 * Holds an int code and a draft-info response behind a long pointer, accessed through sessionJNI.
 * getResponse wraps the returned pointer with ownership false, so, as ChatDraftMsgInfo.delete()
 * shows, deleting or finalizing that wrapper only zeroes its pointer and never frees the memory.
 */
package com.baidu.hi.elveren;

public class ChatGetDraftMsgReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetDraftMsgReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetDraftMsgReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetDraftMsgReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Freed only when owned; the flag is cleared first so the free runs once.
        sessionJNI.delete_ChatGetDraftMsgReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.ChatGetDraftMsgReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.ChatGetDraftMsgReply_code_get(swigCPtr, this);
  }

  public void setResponse(ChatDraftMsgInfo value) {
    // getCPtr turns a null value into 0 before the call.
    sessionJNI.ChatGetDraftMsgReply_response_set(swigCPtr, this, ChatDraftMsgInfo.getCPtr(value), value);
  }

  public ChatDraftMsgInfo getResponse() {
    long cPtr = sessionJNI.ChatGetDraftMsgReply_response_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ChatDraftMsgInfo(cPtr, false);
  }

  public ChatGetDraftMsgReply() {
    this(sessionJNI.new_ChatGetDraftMsgReply(), true);
  }

}
