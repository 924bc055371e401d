/*
 * Wraps a native request carrying one integer bot id; the no-argument constructor allocates and
 * owns a new native object, which delete or finalize then frees.
 */
package com.baidu.hi.elveren;

public class GetBotBaseInfoParam extends ChannelParam {
  private transient long swigCPtr;
  
  public GetBotBaseInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetBotBaseInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GetBotBaseInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Ownership is cleared before the native free and the pointer is zeroed after it, so repeat
   * calls skip the free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetBotBaseInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setBotId(int value) {
    sessionJNI.GetBotBaseInfoParam_botId_set(swigCPtr, this, value);
  }
  
  public int getBotId() {
    return sessionJNI.GetBotBaseInfoParam_botId_get(swigCPtr, this);
  }
  
  public GetBotBaseInfoParam() {
    this(sessionJNI.new_GetBotBaseInfoParam(), true);
  }
  
}
