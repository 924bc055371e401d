/*
 * Wraps a native object holding a list of imids, read and written through native accessors.
 */
package com.baidu.hi.elveren;

public class PubaccountBatchUnfollowParam extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountBatchUnfollowParam(long cPtr, boolean cMemoryOwn) {
    // The base class receives the pointer converted by the upcast call, while this class keeps the
    // original address for its own accessors.
    super(sessionJNI.PubaccountBatchUnfollowParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountBatchUnfollowParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountBatchUnfollowParam(swigCPtr);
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
    long cPtr = sessionJNI.PubaccountBatchUnfollowParam_imids_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setImids(ArrayOfLong value) {
    // Sends both the raw pointer and the wrapper. A null value is sent as pointer 0.
    sessionJNI.PubaccountBatchUnfollowParam_imids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public PubaccountBatchUnfollowParam() {
    this(sessionJNI.new_PubaccountBatchUnfollowParam(), true);
  }

}
