/*
 * Wraps a native object whose only field is a list of imids, read and written through native
 * accessors. The no-argument constructor allocates the native object and owns it. delete, which
 * finalize also calls, frees it at most once and then hands over to the base class.
 */
package com.baidu.hi.elveren;

public class PubaccountBatchGetInfoAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountBatchGetInfoAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountBatchGetInfoAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountBatchGetInfoAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    // The flag is cleared before the native free, and the pointer is then zeroed, so a second call
    // does not free again, for example finalize after an explicit delete.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountBatchGetInfoAsyncParam(swigCPtr);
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
    long cPtr = sessionJNI.PubaccountBatchGetInfoAsyncParam_imids_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setImids(ArrayOfLong value) {
    sessionJNI.PubaccountBatchGetInfoAsyncParam_imids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public PubaccountBatchGetInfoAsyncParam() {
    this(sessionJNI.new_PubaccountBatchGetInfoAsyncParam(), true);
  }

}
