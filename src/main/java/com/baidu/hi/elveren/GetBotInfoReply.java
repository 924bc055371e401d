/*
 * Wraps a native reply holding one bot info record; the record crosses to and from native code as
 * a pointer through sessionJNI.
 */
package com.baidu.hi.elveren;

public class GetBotInfoReply extends ChannelParam {
  private transient long swigCPtr;
  
  public GetBotInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetBotInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GetBotInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Synchronized because finalize may run on another thread; the ownership check and the clear
   * happen together, so the native free runs at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetBotInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setInfo(ImBotInfo value) {
    sessionJNI.GetBotInfoReply_info_set(swigCPtr, this, ImBotInfo.getCPtr(value), value);
  }
  
  public ImBotInfo getInfo() {
    long cPtr = sessionJNI.GetBotInfoReply_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ImBotInfo(cPtr, false);
  }
  
  public GetBotInfoReply() {
    this(sessionJNI.new_GetBotInfoReply(), true);
  }
  
}
