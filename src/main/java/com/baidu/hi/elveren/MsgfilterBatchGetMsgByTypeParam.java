/*
 * Holds a ChannelParam subtype whose native record carries one int msgType, read and written
 * through sessionJNI calls keyed by this type's own address. The base class is built from the
 * upcast address and shares the ownership flag.
 */
package com.baidu.hi.elveren;

public class MsgfilterBatchGetMsgByTypeParam extends ChannelParam {
  private transient long swigCPtr;
  
  public MsgfilterBatchGetMsgByTypeParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsgfilterBatchGetMsgByTypeParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MsgfilterBatchGetMsgByTypeParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Frees only an owned, unreleased record, zeroes the address, then always delegates to
   * super.delete().
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsgfilterBatchGetMsgByTypeParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setMsgType(int value) {
    sessionJNI.MsgfilterBatchGetMsgByTypeParam_msgType_set(swigCPtr, this, value);
  }
  
  public int getMsgType() {
    return sessionJNI.MsgfilterBatchGetMsgByTypeParam_msgType_get(swigCPtr, this);
  }
  
  public MsgfilterBatchGetMsgByTypeParam() {
    this(sessionJNI.new_MsgfilterBatchGetMsgByTypeParam(), true);
  }
  
}
