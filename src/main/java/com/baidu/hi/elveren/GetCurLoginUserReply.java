/*
 * Wraps a native reply that carries only a login-user info member, with no code field. The member
 * is read and written through sessionJNI using the native pointer held here, and delete() frees
 * that pointer when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class GetCurLoginUserReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * cMemoryOwn decides whether delete() will free the native object; the no-argument constructor
   * passes true.
   */
  public GetCurLoginUserReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetCurLoginUserReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GetCurLoginUserReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetCurLoginUserReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public CurLoginUserInfo getInfo() {
    long cPtr = sessionJNI.GetCurLoginUserReply_info_get(swigCPtr, this);
    // Returns null for a zero native pointer, and a non-owning wrapper for any other value.
    return (cPtr == 0) ? null : new CurLoginUserInfo(cPtr, false);
  }

  public void setInfo(CurLoginUserInfo value) {
    sessionJNI.GetCurLoginUserReply_info_set(swigCPtr, this, CurLoginUserInfo.getCPtr(value), value);
  }

  public GetCurLoginUserReply() {
    this(sessionJNI.new_GetCurLoginUserReply(), true);
  }

}
