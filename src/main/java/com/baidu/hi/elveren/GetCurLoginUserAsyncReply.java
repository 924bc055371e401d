/*
 * Wraps a native reply record that holds an int code and a login-user info member. Each field is
 * read and written through sessionJNI calls keyed by the stored native pointer. That pointer is
 * shared by every accessor and by delete(), which frees the native object only when this wrapper
 * owns it.
 */
package com.baidu.hi.elveren;

public class GetCurLoginUserAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * The parent receives the pointer as converted by the upcast call, while this class keeps the
   * raw pointer for its own native calls.
   */
  public GetCurLoginUserAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetCurLoginUserAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GetCurLoginUserAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears the owned flag before the native free and zeroes the pointer, so a second call, such as
   * the one from finalize, frees nothing more.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetCurLoginUserAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.GetCurLoginUserAsyncReply_code_get(swigCPtr, this);
  }

  public CurLoginUserInfo getInfo() {
    long cPtr = sessionJNI.GetCurLoginUserAsyncReply_info_get(swigCPtr, this);
    // A zero native pointer maps to null; otherwise the wrapper is built with ownership false.
    return (cPtr == 0) ? null : new CurLoginUserInfo(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.GetCurLoginUserAsyncReply_code_set(swigCPtr, this, value);
  }

  public void setInfo(CurLoginUserInfo value) {
    sessionJNI.GetCurLoginUserAsyncReply_info_set(swigCPtr, this, CurLoginUserInfo.getCPtr(value), value);
  }

  public GetCurLoginUserAsyncReply() {
    this(sessionJNI.new_GetCurLoginUserAsyncReply(), true);
  }

}
