/*
 * Wraps a handle-addressed object that holds an int code and a UserInfo, with ChannelParam given
 * the upcast handle. Accessors forward swigCPtr to sessionJNI, and delete, which finalize also
 * runs, releases the object only while this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class UserGetInfoAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public UserGetInfoAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.UserGetInfoAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(UserGetInfoAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_UserGetInfoAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.UserGetInfoAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.UserGetInfoAsyncReply_code_get(swigCPtr, this);
  }

  public void setInfo(UserInfo value) {
    sessionJNI.UserGetInfoAsyncReply_info_set(swigCPtr, this, UserInfo.getCPtr(value), value);
  }

  public UserInfo getInfo() {
    long cPtr = sessionJNI.UserGetInfoAsyncReply_info_get(swigCPtr, this);
    // A zero handle gives null. Otherwise each call builds a new non-owning UserInfo wrapper, so
    // two calls return distinct Java objects.
    return (cPtr == 0) ? null : new UserInfo(cPtr, false);
  }

  public UserGetInfoAsyncReply() {
    this(sessionJNI.new_UserGetInfoAsyncReply(), true);
  }

}
