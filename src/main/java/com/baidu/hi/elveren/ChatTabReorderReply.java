/*
 * Wraps a native reply object holding one integer code, reached through a pointer; its accessors
 * read and write the native field through sessionJNI, and delete frees the native memory only when
 * this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class ChatTabReorderReply extends ChannelParam {
  private transient long swigCPtr;
  
  public ChatTabReorderReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatTabReorderReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ChatTabReorderReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Ownership is cleared before the native free, so a repeat call, including one from finalize,
   * skips the free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatTabReorderReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setCode(int value) {
    sessionJNI.ChatTabReorderReply_code_set(swigCPtr, this, value);
  }
  
  public int getCode() {
    return sessionJNI.ChatTabReorderReply_code_get(swigCPtr, this);
  }
  
  public ChatTabReorderReply() {
    this(sessionJNI.new_ChatTabReorderReply(), true);
  }
  
}
