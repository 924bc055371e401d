/*
 * Wraps a handle-addressed object that carries one UserInfo, with ChannelParam given the upcast
 * handle. Accessors forward swigCPtr to sessionJNI.
 */
package com.baidu.hi.elveren;

public class UserInfoChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public UserInfoChangedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.UserInfoChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(UserInfoChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_UserInfoChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setInfo(UserInfo value) {
    sessionJNI.UserInfoChangedNotify_info_set(swigCPtr, this, UserInfo.getCPtr(value), value);
  }

  public UserInfo getInfo() {
    long cPtr = sessionJNI.UserInfoChangedNotify_info_get(swigCPtr, this);
    // The returned UserInfo does not own its object, so deleting it leaves the field to this
    // notify's object.
    return (cPtr == 0) ? null : new UserInfo(cPtr, false);
  }

  public UserInfoChangedNotify() {
    this(sessionJNI.new_UserInfoChangedNotify(), true);
  }

}
