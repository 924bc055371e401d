/*
 * Carries an ArrayOfMsgfilterGetMsg records list as a ChannelParam subtype, with the data held
 * natively and reached through sessionJNI calls keyed by this type's own address. The base class
 * gets the upcast address, and both levels share the inherited ownership flag. delete releases
 * this level before calling up to the base.
 */
package com.baidu.hi.elveren;

public class MsgfilterBatchGetMsgBySbasemsgidAsyncParam extends ChannelParam {
  private transient long swigCPtr;
  
  public MsgfilterBatchGetMsgBySbasemsgidAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsgfilterBatchGetMsgBySbasemsgidAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MsgfilterBatchGetMsgBySbasemsgidAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Clearing the shared ownership flag here also changes what super.delete() finds when it runs
   * next.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsgfilterBatchGetMsgBySbasemsgidAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setRecords(ArrayOfMsgfilterGetMsg value) {
    sessionJNI.MsgfilterBatchGetMsgBySbasemsgidAsyncParam_records_set(swigCPtr, this, ArrayOfMsgfilterGetMsg.getCPtr(value), value);
  }
  
  /**
   * An address of 0 yields null; otherwise the array wrapper is non-owning, so deleting it leaves
   * the native records in place.
   */
  public ArrayOfMsgfilterGetMsg getRecords() {
    long cPtr = sessionJNI.MsgfilterBatchGetMsgBySbasemsgidAsyncParam_records_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfMsgfilterGetMsg(cPtr, false);
  }
  
  public MsgfilterBatchGetMsgBySbasemsgidAsyncParam() {
    this(sessionJNI.new_MsgfilterBatchGetMsgBySbasemsgidAsyncParam(), true);
  }
  
}
