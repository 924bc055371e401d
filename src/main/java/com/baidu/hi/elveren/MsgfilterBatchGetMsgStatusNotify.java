/*
 * Represents a ChannelParam subtype whose native record carries an int status and an
 * ArrayOfMsgfilterMsgRecord records list. The constructor hands the upcast address and the shared
 * ownership flag to ChannelParam. Accessors use this type's own address, and delete releases this
 * level and then the base.
 */
package com.baidu.hi.elveren;

public class MsgfilterBatchGetMsgStatusNotify extends ChannelParam {
  private transient long swigCPtr;
  
  public MsgfilterBatchGetMsgStatusNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsgfilterBatchGetMsgStatusNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MsgfilterBatchGetMsgStatusNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * This level's record is freed first and the inherited ownership flag is cleared, so
   * super.delete() runs afterwards with the flag already false.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsgfilterBatchGetMsgStatusNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setStatus(int value) {
    sessionJNI.MsgfilterBatchGetMsgStatusNotify_status_set(swigCPtr, this, value);
  }
  
  public int getStatus() {
    return sessionJNI.MsgfilterBatchGetMsgStatusNotify_status_get(swigCPtr, this);
  }
  
  public void setRecords(ArrayOfMsgfilterMsgRecord value) {
    sessionJNI.MsgfilterBatchGetMsgStatusNotify_records_set(swigCPtr, this, ArrayOfMsgfilterMsgRecord.getCPtr(value), value);
  }
  
  /**
   * An address of 0 yields null; otherwise the array wrapper is created with ownership false and
   * never frees the native list.
   */
  public ArrayOfMsgfilterMsgRecord getRecords() {
    long cPtr = sessionJNI.MsgfilterBatchGetMsgStatusNotify_records_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfMsgfilterMsgRecord(cPtr, false);
  }
  
  public MsgfilterBatchGetMsgStatusNotify() {
    this(sessionJNI.new_MsgfilterBatchGetMsgStatusNotify(), true);
  }
  
}
