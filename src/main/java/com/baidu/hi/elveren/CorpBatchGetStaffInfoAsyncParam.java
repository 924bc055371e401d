/*
 * Wraps a batch staff-info request whose one field is an ArrayOfLong of imids, reached through
 * sessionJNI by the handle swigCPtr.
 */
package com.baidu.hi.elveren;

public class CorpBatchGetStaffInfoAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public CorpBatchGetStaffInfoAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpBatchGetStaffInfoAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpBatchGetStaffInfoAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpBatchGetStaffInfoAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public ArrayOfLong getImids() {
    long cPtr = sessionJNI.CorpBatchGetStaffInfoAsyncParam_imids_get(swigCPtr, this);
    // The ArrayOfLong is wrapped with ownership false, so the returned wrapper is not marked as
    // owning the array; a zero handle gives null.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setImids(ArrayOfLong imids) {
    // A null imids is passed as handle 0 through getCPtr.
    sessionJNI.CorpBatchGetStaffInfoAsyncParam_imids_set(swigCPtr, this, ArrayOfLong.getCPtr(imids), imids);
  }

  public CorpBatchGetStaffInfoAsyncParam() {
    this(sessionJNI.new_CorpBatchGetStaffInfoAsyncParam(), true);
  }

}
