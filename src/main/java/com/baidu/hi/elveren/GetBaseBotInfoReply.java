/*
 * Wraps a native reply holding one base bot info record, which is passed as a native pointer in
 * both directions through sessionJNI.
 */
package com.baidu.hi.elveren;

public class GetBaseBotInfoReply extends ChannelParam {
  private transient long swigCPtr;
  
  public GetBaseBotInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetBaseBotInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GetBaseBotInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetBaseBotInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  /**
   * A null record is sent as pointer 0 through ImBaseBotInfo.getCPtr.
   */
  public void setInfo(ImBaseBotInfo value) {
    sessionJNI.GetBaseBotInfoReply_info_set(swigCPtr, this, ImBaseBotInfo.getCPtr(value), value);
  }
  
  /**
   * The returned record wrapper does not own its native memory, so deleting it frees nothing; a 0
   * pointer gives null.
   */
  public ImBaseBotInfo getInfo() {
    long cPtr = sessionJNI.GetBaseBotInfoReply_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ImBaseBotInfo(cPtr, false);
  }
  
  public GetBaseBotInfoReply() {
    this(sessionJNI.new_GetBaseBotInfoReply(), true);
  }
  
}
