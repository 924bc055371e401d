/*
 * Describes an asynchronous person-info request as an array of imids held in a native record that
 * is shared with ChannelParam. getImids and setImids go straight to sessionJNI, and delete frees
 * the record once.
 */
package com.baidu.hi.elveren;

public class PersonGetInfoAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public PersonGetInfoAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PersonGetInfoAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PersonGetInfoAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PersonGetInfoAsyncParam(swigCPtr);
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
    long cPtr = sessionJNI.PersonGetInfoAsyncParam_imids_get(swigCPtr, this);
    // A zero address yields null; otherwise the wrapper views memory owned by this param.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setImids(ArrayOfLong value) {
    // getCPtr turns a null array into address 0 before the native call.
    sessionJNI.PersonGetInfoAsyncParam_imids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public PersonGetInfoAsyncParam() {
    this(sessionJNI.new_PersonGetInfoAsyncParam(), true);
  }

}
