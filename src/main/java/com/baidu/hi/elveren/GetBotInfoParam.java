/*
 * Wraps a native request with a single integer bot id, which is read and written through
 * sessionJNI on each call.
 */
package com.baidu.hi.elveren;

public class GetBotInfoParam extends ChannelParam {
  private transient long swigCPtr;
  
  /**
   * Pass true for cMemoryOwn only when this wrapper should free the native object; the parent
   * constructor receives the same flag.
   */
  public GetBotInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetBotInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GetBotInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetBotInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setBotId(int value) {
    sessionJNI.GetBotInfoParam_botId_set(swigCPtr, this, value);
  }
  
  public int getBotId() {
    return sessionJNI.GetBotInfoParam_botId_get(swigCPtr, this);
  }
  
  /**
   * Allocates a new native request and owns it.
   */
  public GetBotInfoParam() {
    this(sessionJNI.new_GetBotInfoParam(), true);
  }
  
}
