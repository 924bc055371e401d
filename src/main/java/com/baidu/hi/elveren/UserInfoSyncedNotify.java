/*
 * Wraps a handle-addressed object that holds an int code and a UserInfo, with ChannelParam given
 * the upcast handle. Accessors forward swigCPtr to sessionJNI, and delete releases the object only
 * while this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class UserInfoSyncedNotify extends ChannelParam {
  private transient long swigCPtr;

  public UserInfoSyncedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.UserInfoSyncedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so a null notify reaches sessionJNI as handle 0.
   */
  public static long getCPtr(UserInfoSyncedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_UserInfoSyncedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.UserInfoSyncedNotify_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.UserInfoSyncedNotify_code_get(swigCPtr, this);
  }

  public void setInfo(UserInfo value) {
    sessionJNI.UserInfoSyncedNotify_info_set(swigCPtr, this, UserInfo.getCPtr(value), value);
  }

  public UserInfo getInfo() {
    long cPtr = sessionJNI.UserInfoSyncedNotify_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new UserInfo(cPtr, false);
  }

  public UserInfoSyncedNotify() {
    this(sessionJNI.new_UserInfoSyncedNotify(), true);
  }

}
