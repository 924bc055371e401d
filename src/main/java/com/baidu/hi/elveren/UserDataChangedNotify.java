/*
 * Wraps a handle-addressed object with one data field of type ArrayOfUserDataItem, and passes an
 * upcast handle of the same object to ChannelParam. Every accessor forwards swigCPtr to
 * sessionJNI, and delete, which finalize also runs, releases the object only while this wrapper
 * owns it.
 */
package com.baidu.hi.elveren;

public class UserDataChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public UserDataChangedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.UserDataChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(UserDataChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_UserDataChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setData(ArrayOfUserDataItem value) {
    sessionJNI.UserDataChangedNotify_data_set(swigCPtr, this, ArrayOfUserDataItem.getCPtr(value), value);
  }

  public ArrayOfUserDataItem getData() {
    long cPtr = sessionJNI.UserDataChangedNotify_data_get(swigCPtr, this);
    // A zero handle gives null. Otherwise the returned wrapper does not own the array, so deleting
    // it leaves the array in place.
    return (cPtr == 0) ? null : new ArrayOfUserDataItem(cPtr, false);
  }

  public UserDataChangedNotify() {
    this(sessionJNI.new_UserDataChangedNotify(), true);
  }

}
