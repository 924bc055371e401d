/*
 * Wraps a native object that holds a vecPersonStatus array, reached through sessionJNI by the raw
 * pointer in swigCPtr. The constructor hands an upcast pointer to ChannelParam. delete, whether
 * called directly or from finalize, frees the native object only when this wrapper owns it, then
 * zeroes the pointer so later calls free nothing.
 */
package com.baidu.hi.elveren;

public class PersonStatusChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public PersonStatusChangedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PersonStatusChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PersonStatusChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PersonStatusChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setVecPersonStatus(ArrayOfPersonStatus value) {
    sessionJNI.PersonStatusChangedNotify_vecPersonStatus_set(swigCPtr, this, ArrayOfPersonStatus.getCPtr(value), value);
  }

  public ArrayOfPersonStatus getVecPersonStatus() {
    long cPtr = sessionJNI.PersonStatusChangedNotify_vecPersonStatus_get(swigCPtr, this);
    // A zero native pointer gives null; any other pointer is wrapped with cMemoryOwn false.
    return (cPtr == 0) ? null : new ArrayOfPersonStatus(cPtr, false);
  }

  public PersonStatusChangedNotify() {
    this(sessionJNI.new_PersonStatusChangedNotify(), true);
  }

}
