/*
 * Wraps a handle-addressed object with one UserInfo field, with ChannelParam given the upcast
 * handle. Accessors forward swigCPtr to sessionJNI.
 */
package com.baidu.hi.elveren;

public class UserSetInfoParam extends ChannelParam {
  private transient long swigCPtr;

  public UserSetInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.UserSetInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(UserSetInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_UserSetInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setInfo(UserInfo value) {
    sessionJNI.UserSetInfoParam_info_set(swigCPtr, this, UserInfo.getCPtr(value), value);
  }

  public UserInfo getInfo() {
    long cPtr = sessionJNI.UserSetInfoParam_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new UserInfo(cPtr, false);
  }

  /**
   * Allocates the object through sessionJNI and owns the result, so finalize or delete releases
   * it.
   */
  public UserSetInfoParam() {
    this(sessionJNI.new_UserSetInfoParam(), true);
  }

}
