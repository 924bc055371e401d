/*
 * Java handle over a native request record whose only field is an array of long ids, stored
 * through sessionJNI. Construction and release follow the ChannelParam subclass pattern: own the
 * record when created here, free it once, then delegate to super.delete.
 */
package com.baidu.hi.elveren;

public class CorpBatchGetStaffInfoSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public CorpBatchGetStaffInfoSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpBatchGetStaffInfoSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpBatchGetStaffInfoSyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpBatchGetStaffInfoSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImids(ArrayOfLong value) {
    // A null array is sent as pointer 0 through ArrayOfLong.getCPtr; the wrapper object is passed
    // along with its raw pointer.
    sessionJNI.CorpBatchGetStaffInfoSyncParam_imids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getImids() {
    long cPtr = sessionJNI.CorpBatchGetStaffInfoSyncParam_imids_get(swigCPtr, this);
    // Returns null when the native field pointer is 0; otherwise it returns a non-owning wrapper.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public CorpBatchGetStaffInfoSyncParam() {
    this(sessionJNI.new_CorpBatchGetStaffInfoSyncParam(), true);
  }

}
