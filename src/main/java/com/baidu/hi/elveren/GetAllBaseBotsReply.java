/*
 * Wraps a native reply whose value is an array of base bot info entries; the array is passed as a
 * native pointer through sessionJNI in both directions.
 */
package com.baidu.hi.elveren;

public class GetAllBaseBotsReply extends ChannelParam {
  private transient long swigCPtr;
  
  public GetAllBaseBotsReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetAllBaseBotsReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GetAllBaseBotsReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetAllBaseBotsReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  /**
   * A null array is sent as pointer 0.
   */
  public void setValue(ArrayOfImBaseBotInfo value) {
    sessionJNI.GetAllBaseBotsReply_value_set(swigCPtr, this, ArrayOfImBaseBotInfo.getCPtr(value), value);
  }
  
  /**
   * Returns null on a 0 pointer; otherwise it returns a wrapper that does not own the array, so
   * deleting that wrapper does not free the array.
   */
  public ArrayOfImBaseBotInfo getValue() {
    long cPtr = sessionJNI.GetAllBaseBotsReply_value_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfImBaseBotInfo(cPtr, false);
  }
  
  public GetAllBaseBotsReply() {
    this(sessionJNI.new_GetAllBaseBotsReply(), true);
  }
  
}
