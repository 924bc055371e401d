/*
 * Wraps a handle-addressed object with a single data field of type ArrayOfUserDataItem, and
 * ChannelParam receives the upcast handle. Reads and writes go through sessionJNI on every call.
 */
package com.baidu.hi.elveren;

public class UserDataSetParam extends ChannelParam {
  private transient long swigCPtr;

  public UserDataSetParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.UserDataSetParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(UserDataSetParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * The subclass release runs first, then super.delete(). The shared ownership flag is already
   * false by the time the base class sees it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_UserDataSetParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setData(ArrayOfUserDataItem value) {
    sessionJNI.UserDataSetParam_data_set(swigCPtr, this, ArrayOfUserDataItem.getCPtr(value), value);
  }

  public ArrayOfUserDataItem getData() {
    long cPtr = sessionJNI.UserDataSetParam_data_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfUserDataItem(cPtr, false);
  }

  public UserDataSetParam() {
    this(sessionJNI.new_UserDataSetParam(), true);
  }

}
