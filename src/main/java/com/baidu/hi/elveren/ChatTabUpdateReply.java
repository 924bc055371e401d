/*
 * Wraps a native reply carrying an integer code; the no-argument constructor allocates and owns a
 * new native object, while the other adopts an existing pointer with the given ownership.
 */
package com.baidu.hi.elveren;

public class ChatTabUpdateReply extends ChannelParam {
  private transient long swigCPtr;
  
  public ChatTabUpdateReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatTabUpdateReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ChatTabUpdateReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * The pointer is zeroed even when not owned, so a second call does no native work before it
   * reaches the parent delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatTabUpdateReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setCode(int value) {
    sessionJNI.ChatTabUpdateReply_code_set(swigCPtr, this, value);
  }
  
  public int getCode() {
    return sessionJNI.ChatTabUpdateReply_code_get(swigCPtr, this);
  }
  
  public ChatTabUpdateReply() {
    this(sessionJNI.new_ChatTabUpdateReply(), true);
  }
  
}
