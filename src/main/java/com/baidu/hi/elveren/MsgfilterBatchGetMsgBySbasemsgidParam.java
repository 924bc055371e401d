/*
 * Holds a ChannelParam subtype whose native record carries an ArrayOfMsgfilterGetMsg records list.
 * The constructor passes the upcast address and the shared ownership flag to ChannelParam and
 * keeps the original address for the records accessors. Release runs from this level up to the
 * base.
 */
package com.baidu.hi.elveren;

public class MsgfilterBatchGetMsgBySbasemsgidParam extends ChannelParam {
  private transient long swigCPtr;
  
  public MsgfilterBatchGetMsgBySbasemsgidParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsgfilterBatchGetMsgBySbasemsgidParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MsgfilterBatchGetMsgBySbasemsgidParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * The inherited flag is cleared before super.delete() runs, so the base sees it already false.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsgfilterBatchGetMsgBySbasemsgidParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setRecords(ArrayOfMsgfilterGetMsg value) {
    sessionJNI.MsgfilterBatchGetMsgBySbasemsgidParam_records_set(swigCPtr, this, ArrayOfMsgfilterGetMsg.getCPtr(value), value);
  }
  
  /**
   * An address of 0 becomes null; any other address is wrapped without ownership.
   */
  public ArrayOfMsgfilterGetMsg getRecords() {
    long cPtr = sessionJNI.MsgfilterBatchGetMsgBySbasemsgidParam_records_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfMsgfilterGetMsg(cPtr, false);
  }
  
  public MsgfilterBatchGetMsgBySbasemsgidParam() {
    this(sessionJNI.new_MsgfilterBatchGetMsgBySbasemsgidParam(), true);
  }
  
}
