/*
 * Wraps a native object holding a list of imids, read and written through native accessors, with
 * the same ownership and delete rules as the other wrappers here.
 */
package com.baidu.hi.elveren;

public class PubaccountBatchGetInfoSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountBatchGetInfoSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountBatchGetInfoSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountBatchGetInfoSyncParam obj) {
    // A null wrapper gives 0, which the setters in these files pass along with the object itself.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountBatchGetInfoSyncParam(swigCPtr);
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
    long cPtr = sessionJNI.PubaccountBatchGetInfoSyncParam_imids_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setImids(ArrayOfLong value) {
    sessionJNI.PubaccountBatchGetInfoSyncParam_imids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public PubaccountBatchGetInfoSyncParam() {
    // Passes true, so this object owns the new native allocation and delete will free it.
    this(sessionJNI.new_PubaccountBatchGetInfoSyncParam(), true);
  }

}
