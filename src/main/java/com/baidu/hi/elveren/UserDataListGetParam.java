/*
 * Wraps a handle-addressed object whose uniqueIds field is an ArrayOfString, with ChannelParam
 * given the upcast handle. Accessors forward swigCPtr to sessionJNI, and delete releases the
 * object only while this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class UserDataListGetParam extends ChannelParam {
  private transient long swigCPtr;

  public UserDataListGetParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.UserDataListGetParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(UserDataListGetParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_UserDataListGetParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setUniqueIds(ArrayOfString value) {
    // Passes both the array's handle and the Java object. A null value becomes handle 0 through
    // getCPtr.
    sessionJNI.UserDataListGetParam_uniqueIds_set(swigCPtr, this, ArrayOfString.getCPtr(value), value);
  }

  public ArrayOfString getUniqueIds() {
    long cPtr = sessionJNI.UserDataListGetParam_uniqueIds_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfString(cPtr, false);
  }

  public UserDataListGetParam() {
    this(sessionJNI.new_UserDataListGetParam(), true);
  }

}
