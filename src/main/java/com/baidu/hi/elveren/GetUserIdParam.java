/*
 * Wraps a native request carrying a user code string as a ChannelParam. It is the counterpart of
 * GetUserIdReply, which carries a long user id.
 */
package com.baidu.hi.elveren;

public class GetUserIdParam extends ChannelParam {
  private transient long swigCPtr;

  public GetUserIdParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetUserIdParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetUserIdParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public GetUserIdParam() {
    this(sessionJNI.new_GetUserIdParam(), true);
  }

  /**
   * Null maps to 0, the same value a deleted wrapper holds, so in both cases a zero pointer
   * reaches the native calls.
   */
  public static long getCPtr(GetUserIdParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public String getUserCode() {
    return sessionJNI.GetUserIdParam_userCode_get(swigCPtr, this);
  }

  public void setUserCode(String value) {
    sessionJNI.GetUserIdParam_userCode_set(swigCPtr, this, value);
  }

}
