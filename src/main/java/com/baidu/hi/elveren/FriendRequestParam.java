/*
 * Wraps a native friend-request parameter that extends ChannelParam and holds a FriendRequestInfo
 * and a VerifyCode, both reached through sessionJNI.
 */
package com.baidu.hi.elveren;

public class FriendRequestParam extends ChannelParam {
  private transient long swigCPtr;

  public FriendRequestParam(long cPtr, boolean cMemoryOwn) {
    // The base class gets the pointer converted by the upcast call, while this class keeps the
    // original pointer for its own field calls.
    super(sessionJNI.FriendRequestParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendRequestParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendRequestParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    // When this object owned the record, the ownership flag it shares with ChannelParam is already
    // false by this point.
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public FriendRequestInfo getInfo() {
    long cPtr = sessionJNI.FriendRequestParam_info_get(swigCPtr, this);
    // Each call builds a new non-owning wrapper, so deleting the returned info frees nothing; a
    // zero pointer yields null.
    return (cPtr == 0) ? null : new FriendRequestInfo(cPtr, false);
  }

  public VerifyCode getVcd() {
    long cPtr = sessionJNI.FriendRequestParam_vcd_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VerifyCode(cPtr, false);
  }

  public void setInfo(FriendRequestInfo value) {
    sessionJNI.FriendRequestParam_info_set(swigCPtr, this, FriendRequestInfo.getCPtr(value), value);
  }

  public void setVcd(VerifyCode value) {
    sessionJNI.FriendRequestParam_vcd_set(swigCPtr, this, VerifyCode.getCPtr(value), value);
  }

  public FriendRequestParam() {
    this(sessionJNI.new_FriendRequestParam(), true);
  }

}
