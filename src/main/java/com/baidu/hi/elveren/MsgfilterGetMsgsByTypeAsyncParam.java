/*
 * Holds a ChannelParam subtype whose native record carries an int msgType and an int
 * unreplyShowDays. The record is reached through sessionJNI calls keyed by this type's own
 * address. The base class gets the upcast address and shares the ownership flag. delete releases
 * this level before calling super.delete().
 */
package com.baidu.hi.elveren;

public class MsgfilterGetMsgsByTypeAsyncParam extends ChannelParam {
  private transient long swigCPtr;
  
  public MsgfilterGetMsgsByTypeAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsgfilterGetMsgsByTypeAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MsgfilterGetMsgsByTypeAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * The ownership flag is cleared before the native free, and the address is zeroed whether or not
   * the record was owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsgfilterGetMsgsByTypeAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setMsgType(int value) {
    sessionJNI.MsgfilterGetMsgsByTypeAsyncParam_msgType_set(swigCPtr, this, value);
  }
  
  public int getMsgType() {
    return sessionJNI.MsgfilterGetMsgsByTypeAsyncParam_msgType_get(swigCPtr, this);
  }
  
  public void setUnreplyShowDays(int value) {
    sessionJNI.MsgfilterGetMsgsByTypeAsyncParam_unreplyShowDays_set(swigCPtr, this, value);
  }
  
  public int getUnreplyShowDays() {
    return sessionJNI.MsgfilterGetMsgsByTypeAsyncParam_unreplyShowDays_get(swigCPtr, this);
  }
  
  public MsgfilterGetMsgsByTypeAsyncParam() {
    this(sessionJNI.new_MsgfilterGetMsgsByTypeAsyncParam(), true);
  }
  
}
