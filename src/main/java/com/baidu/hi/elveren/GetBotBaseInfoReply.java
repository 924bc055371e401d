/*
 * Wraps a native reply holding one bot info record; the record is set and fetched as a native
 * pointer through sessionJNI.
 */
package com.baidu.hi.elveren;

public class GetBotBaseInfoReply extends ChannelParam {
  private transient long swigCPtr;
  
  public GetBotBaseInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetBotBaseInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GetBotBaseInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetBotBaseInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  /**
   * Null is sent as pointer 0.
   */
  public void setInfo(ImBotInfo value) {
    sessionJNI.GetBotBaseInfoReply_info_set(swigCPtr, this, ImBotInfo.getCPtr(value), value);
  }
  
  /**
   * Returns null when the native pointer is 0; otherwise it returns a wrapper with ownership
   * false, so deleting that wrapper never frees the record.
   */
  public ImBotInfo getInfo() {
    long cPtr = sessionJNI.GetBotBaseInfoReply_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ImBotInfo(cPtr, false);
  }
  
  public GetBotBaseInfoReply() {
    this(sessionJNI.new_GetBotBaseInfoReply(), true);
  }
  
}
