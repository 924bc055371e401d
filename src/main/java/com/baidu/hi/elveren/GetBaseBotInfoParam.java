/*
 * Wraps a native request holding a single integer bot id, which is set and read through sessionJNI
 * with this wrapper's pointer.
 */
package com.baidu.hi.elveren;

public class GetBaseBotInfoParam extends ChannelParam {
  private transient long swigCPtr;
  
  /**
   * Hands the parent the upcast pointer and keeps the original for the botId accessors.
   */
  public GetBaseBotInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetBaseBotInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GetBaseBotInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Frees the native object only if this wrapper owns it, then calls the parent delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetBaseBotInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setBotId(int value) {
    sessionJNI.GetBaseBotInfoParam_botId_set(swigCPtr, this, value);
  }
  
  public int getBotId() {
    return sessionJNI.GetBaseBotInfoParam_botId_get(swigCPtr, this);
  }
  
  public GetBaseBotInfoParam() {
    this(sessionJNI.new_GetBaseBotInfoParam(), true);
  }
  
}
