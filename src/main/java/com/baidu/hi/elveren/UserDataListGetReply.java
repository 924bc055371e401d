/*
 * Wraps a handle-addressed object that holds an int code and a data field of type
 * ArrayOfUserDataItem, with ChannelParam given the upcast handle. Accessors forward swigCPtr to
 * sessionJNI, and delete, which finalize also runs, releases the object only while this wrapper
 * owns it.
 */
package com.baidu.hi.elveren;

public class UserDataListGetReply extends ChannelParam {
  private transient long swigCPtr;

  public UserDataListGetReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.UserDataListGetReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(UserDataListGetReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_UserDataListGetReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.UserDataListGetReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.UserDataListGetReply_code_get(swigCPtr, this);
  }

  public void setData(ArrayOfUserDataItem value) {
    sessionJNI.UserDataListGetReply_data_set(swigCPtr, this, ArrayOfUserDataItem.getCPtr(value), value);
  }

  public ArrayOfUserDataItem getData() {
    long cPtr = sessionJNI.UserDataListGetReply_data_get(swigCPtr, this);
    // The returned wrapper is built with ownership false, so deleting it never releases the field.
    // A zero handle gives null.
    return (cPtr == 0) ? null : new ArrayOfUserDataItem(cPtr, false);
  }

  public UserDataListGetReply() {
    this(sessionJNI.new_UserDataListGetReply(), true);
  }

}
