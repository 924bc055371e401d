/*
 * Wraps a native reply listing logged-in users: an int code plus an array of user info, both
 * reached through sessionJNI using swigCPtr.
 */
package com.baidu.hi.elveren;

public class GetAllLoginUsersReply extends ChannelParam {
  private transient long swigCPtr;

  public GetAllLoginUsersReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetAllLoginUsersReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GetAllLoginUsersReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetAllLoginUsersReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GetAllLoginUsersReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GetAllLoginUsersReply_code_get(swigCPtr, this);
  }

  public void setInfo(ArrayOfCurLoginUserInfo value) {
    // A null array becomes address 0 via getCPtr; the wrapper object is passed alongside it.
    sessionJNI.GetAllLoginUsersReply_info_set(swigCPtr, this, ArrayOfCurLoginUserInfo.getCPtr(value), value);
  }

  public ArrayOfCurLoginUserInfo getInfo() {
    long cPtr = sessionJNI.GetAllLoginUsersReply_info_get(swigCPtr, this);
    // Returns a wrapper that does not own the info array, or null when the native address is 0;
    // deleting the wrapper leaves the array to this reply.
    return (cPtr == 0) ? null : new ArrayOfCurLoginUserInfo(cPtr, false);
  }

  public GetAllLoginUsersReply() {
    this(sessionJNI.new_GetAllLoginUsersReply(), true);
  }

}
