/*
 * Wraps a native reply to a draft-save request that carries only an int code, read and written
 * through sessionJNI.
 */
package com.baidu.hi.elveren;

public class ChatSaveDraftMsgReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatSaveDraftMsgReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatSaveDraftMsgReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatSaveDraftMsgReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // The native free runs only for records this object owns; views made with false are just
        // dropped.
        sessionJNI.delete_ChatSaveDraftMsgReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Runs delete from the garbage collector as a fallback, so an owned record is still freed if
   * delete is never called.
   */
  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.ChatSaveDraftMsgReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.ChatSaveDraftMsgReply_code_set(swigCPtr, this, value);
  }

  public ChatSaveDraftMsgReply() {
    this(sessionJNI.new_ChatSaveDraftMsgReply(), true);
  }

}
