/*
 * Wraps a native object carrying a list of imids and an int profile value. Every accessor forwards
 * the stored pointer and this object to native code, so the fields are held in native memory
 * rather than in Java fields.
 */
package com.baidu.hi.elveren;

public class PubaccountBatchQueryInfoParam extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountBatchQueryInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountBatchQueryInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountBatchQueryInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountBatchQueryInfoParam(swigCPtr);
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
    long cPtr = sessionJNI.PubaccountBatchQueryInfoParam_imids_get(swigCPtr, this);
    // Returns null when native code yields pointer 0. Otherwise it returns a new wrapper built
    // with ownership false.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public int getProfile() {
    return sessionJNI.PubaccountBatchQueryInfoParam_profile_get(swigCPtr, this);
  }

  public void setImids(ArrayOfLong value) {
    sessionJNI.PubaccountBatchQueryInfoParam_imids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public void setProfile(int value) {
    // The profile value is passed as is, with no range check on the Java side.
    sessionJNI.PubaccountBatchQueryInfoParam_profile_set(swigCPtr, this, value);
  }

  public PubaccountBatchQueryInfoParam() {
    this(sessionJNI.new_PubaccountBatchQueryInfoParam(), true);
  }

}
