/*
 * Wraps a native reply holding an array of bot info entries, with the same ownership rules as the
 * other ChannelParam wrappers: only an owning wrapper frees native memory in delete, and delete
 * then calls the parent delete.
 */
package com.baidu.hi.elveren;

public class GetAllBotsReply extends ChannelParam {
  private transient long swigCPtr;
  
  public GetAllBotsReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetAllBotsReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GetAllBotsReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetAllBotsReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setValue(ArrayOfImBotInfo value) {
    sessionJNI.GetAllBotsReply_value_set(swigCPtr, this, ArrayOfImBotInfo.getCPtr(value), value);
  }
  
  /**
   * The array wrapper is made non-owning, and a 0 pointer gives null.
   */
  public ArrayOfImBotInfo getValue() {
    long cPtr = sessionJNI.GetAllBotsReply_value_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfImBotInfo(cPtr, false);
  }
  
  public GetAllBotsReply() {
    this(sessionJNI.new_GetAllBotsReply(), true);
  }
  
}
