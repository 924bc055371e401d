/*
 * Carries one int code in memory held behind a long pointer; the getter and setter read and write
 * it through sessionJNI, and delete() frees owned memory once.
 */
package com.baidu.hi.elveren;

public class ChatDeleteMsgReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatDeleteMsgReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatDeleteMsgReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatDeleteMsgReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only an owning wrapper frees the memory, but either kind has its pointer zeroed, and
      // super.delete() runs even when the pointer was already 0.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatDeleteMsgReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.ChatDeleteMsgReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.ChatDeleteMsgReply_code_get(swigCPtr, this);
  }

  public ChatDeleteMsgReply() {
    this(sessionJNI.new_ChatDeleteMsgReply(), true);
  }

}
