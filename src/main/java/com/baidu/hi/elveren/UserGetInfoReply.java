/*
 * Wraps a handle-addressed object with a single UserInfo field, with ChannelParam given the upcast
 * handle in the constructor. Accessors forward swigCPtr to sessionJNI.
 */
package com.baidu.hi.elveren;

public class UserGetInfoReply extends ChannelParam {
  private transient long swigCPtr;

  public UserGetInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.UserGetInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(UserGetInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_UserGetInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setInfo(UserInfo value) {
    // getCPtr turns a null value into handle 0, and the Java object is passed along with the
    // handle.
    sessionJNI.UserGetInfoReply_info_set(swigCPtr, this, UserInfo.getCPtr(value), value);
  }

  public UserInfo getInfo() {
    long cPtr = sessionJNI.UserGetInfoReply_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new UserInfo(cPtr, false);
  }

  public UserGetInfoReply() {
    this(sessionJNI.new_UserGetInfoReply(), true);
  }

}
