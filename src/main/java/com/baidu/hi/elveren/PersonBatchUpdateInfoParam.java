/*
 * Builds a request to refresh info for a batch of people: an array of imids and a forceUpdate
 * flag, both stored in a native record. The record is shared with ChannelParam through the upcast
 * address, and delete frees it at most once before handing off to the parent.
 */
package com.baidu.hi.elveren;

public class PersonBatchUpdateInfoParam extends ChannelParam {
  private transient long swigCPtr;

  public PersonBatchUpdateInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PersonBatchUpdateInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PersonBatchUpdateInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PersonBatchUpdateInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public boolean getForceUpdate() {
    // The boolean crosses the native boundary directly on each call rather than being stored in a
    // Java field.
    return sessionJNI.PersonBatchUpdateInfoParam_forceUpdate_get(swigCPtr, this);
  }

  public ArrayOfLong getImids() {
    long cPtr = sessionJNI.PersonBatchUpdateInfoParam_imids_get(swigCPtr, this);
    // The ArrayOfLong returned does not own its memory, so it must not outlive this param object.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setForceUpdate(boolean value) {
    sessionJNI.PersonBatchUpdateInfoParam_forceUpdate_set(swigCPtr, this, value);
  }

  public void setImids(ArrayOfLong value) {
    // Both the array's address and the wrapper itself are passed; a null array becomes address 0.
    sessionJNI.PersonBatchUpdateInfoParam_imids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public PersonBatchUpdateInfoParam() {
    this(sessionJNI.new_PersonBatchUpdateInfoParam(), true);
  }

}
